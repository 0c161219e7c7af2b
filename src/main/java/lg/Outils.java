package lg;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Boite à outils.
 *
 */
public class Outils {

	/**
	 * Outil : trouve le premier enfant de l'élément de nom 'nom'
	 * @param element l'élément parent
	 * @param nom le nom de l'enfant cherché
	 * @return le premier enfant de ce nom, ou null
	 */
	public static Element premierEnfantDeNom(Element element, String nom) {
		Node n = element.getFirstChild();
		while (n != null) {
			// Text, comment and other non-element nodes are skipped.
			if (n instanceof Element && ((Element)n).getTagName().equals(nom)) {
				return (Element)n;
			} 
			n = n.getNextSibling();
		}
		return null;
	}

	/**
	 * Outil : enfant suivant du même nom
	 * @param element l'élément de départ
	 * @return le frère suivant de même nom, ou null
	 */
	public static Element enfantSuivantDeMemeNom(Element element) {
		if (element == null) return null;
		Node n = element;
		// Only the following siblings are searched. The tag is compared through getNodeName.
		while (n.getNextSibling() != null) {
			n = n.getNextSibling();
			if (n instanceof Element && n.getNodeName().equals(element.getNodeName())) {
				return (Element)n;
			}
		}
		return null;
	}

	/**
	 * Outil : obtenir la valeur du nœud texte enfant de l'élément
	 * @param element l'élément
	 * @return la valeur du nœud texte, ou null si le premier enfant n'est pas un texte
	 */
	public static String getValeurElement(Element element) {
		Node nt = element.getFirstChild();
		// Only the first child is looked at. Text after a leading element or comment is not found.
		if (nt instanceof Text) {
			return nt.getNodeValue();
		}
		return null;
	}

	/**
	 * Outil : Fixer la valeur du nœud texte enfant de l'élément
	 * @param doc le doc XML
	 * @param element l'élément auquel on positionne le nœud texte
	 * @param valEntier la valeur du nœud texte
	 */
	public static void setValeurElement(Document doc, Element element, String valEntier) {
		// Whatever node comes first gets the new value, even if it is not a text node.
		Node nt = element.getFirstChild();
		if (nt == null) {
			element.appendChild(doc.createTextNode(valEntier));
		} else {
			nt.setNodeValue(valEntier);
		}
	}

	/**
	 * Outil : Teste si la chaîne est un entier positif
	 * @param ent la chaîne à tester
	 * @return vrai si la chaîne est un entier positif
	 */
	public static boolean estUnEntierPositif(String ent) {
		if (ent == null) return false;
		try {
			// Zero is accepted, so "positive" here includes 0.
			if (Integer.parseInt(ent) >= 0) return true;
		} catch (NumberFormatException nfe) {
			// Ce n'est pas un nombre
		}
		return false;
	}

	/**
	 * Outil : Teste si la chaîne est un entier de 1 à 10
	 * @param ent la chaîne à tester
	 * @return vrai si c'est un entier de 1 à 10
	 */
	public static boolean estUnEntierDeUnADix(String ent) {
		if (ent == null) return false;
		try {
			// Integer.parseInt does not trim, so " 5" is rejected, while "10" passes.
			int entier = Integer.parseInt(ent);
			if (entier >= 1 && entier <= 10) return true;
		} catch (NumberFormatException nfe) {
			// Ce n'est pas un nombre
		}
		return false;
	}

	/**
	 * Outil : Teste si la chaîne est un couple de deux entiers positifs séparés par un '-'
	 * @param ag la chaîne à tester
	 * @return vrai si c'est un tel couple
	 */
	public static boolean estUnNumeroDeGlad(String ag) {
		if (ag == null) return false;
		// The split happens at the first '-'. "12-3" is accepted, while "-3" and "12-" are
		// rejected because one side is empty.
		int tiret = ag.indexOf('-');
		if (tiret == -1) return false;
		String avantTiret = ag.substring(0,tiret);
		String apresTiret = ag.substring(tiret+1);
		return estUnEntierPositif(avantTiret) &&
			(apresTiret == null || estUnEntierPositif(apresTiret));
	}

}
