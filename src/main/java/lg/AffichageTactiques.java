/*
 * Builds a Swing panel for editing the seven "minute" children of a strategy XML element, with one
 * header column and one column per minute. Each inner AffichageMinute reads its element's
 * attributes into ints, shows them as three text fields and four combo boxes, checks the text
 * fields, and writes every value back into the same element. afficher must run before verifier or
 * enregistrer, because it creates the minute views they loop over.
 */
package lg;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Présentation des tactiques d'une gladiateur
 *
 */
public class AffichageTactiques {
	
	// Structure des données
	
	private static final String [] listeZonesCibles = {"TE","TO","AB","BD","BG","JD","JG"};
	/**
	 * Zone attributes zc and zp are stored 1-based against these lists, while to and td are stored
	 * 0-based, with index 0 ("-") as the default.
	 */
	private static final String [] listeZonesProtegees = {"TE","CO","BR","JA"};
	private static final String [] listeTactiquesOffensives = {"-","Fendu","Sabré","Vivacité","Brutal"};
	private static final String [] listeTactiquesDefensives = {"-","Parade","Réaction","Esquive","Riposte"};
	private Stratazar appl;
	private Element strat;

	public AffichageTactiques(Stratazar appl, Element strat) {
		this.appl = appl;
		this.strat = strat;
		
	}
	/********************* Methodes *********************/
	
	/**
	 * Crée un élément minute de strat avec les valeurs par défaut
	 * @param doc le document XML
	 * @param i l'index de la minute (6 pour la minute désespérée)
	 * @return l'élément minute créé
	 */
	public static Element creerElementMinute(Document doc, int i) {
		Element em = doc.createElement("minute");
		String typeMinute;
		// Indexes 0 to 5 give types "1" to "6", and index 6 gives "D".
		if (i == 6) typeMinute = "D"; else typeMinute = (i+1)+"";
		em.setAttribute("type", typeMinute);
		// The defaults select the first zone in each zone list (1 maps to index 0) and "-" for
		// both tactics (0).
		em.setAttribute("eo", "1");
		em.setAttribute("na", "1");
		em.setAttribute("vt", "1");
		em.setAttribute("zc", "1");
		em.setAttribute("zp", "1");
		em.setAttribute("to", "0");
		em.setAttribute("td", "0");
		return em;
	}

	public JPanel afficher() {
		// One row of eight cells: the header labels followed by seven minute columns, each sized
		// by GridLayout2 to its own content.
		JPanel ps = new JPanel(new GridLayout2(1,8,3,1));
		ps.setBorder(BorderFactory.createEtchedBorder());
		// Entetes
		JPanel p1 = new JPanel(new GridLayout(8,1));
		p1.add(new JLabel("Minute"));
		p1.add(new JLabel("Effort Offensif"));
		p1.add(new JLabel("Niveau d'Activité"));
		p1.add(new JLabel("Volonté de Tuer"));
		p1.add(new JLabel("Zone Cible"));
		p1.add(new JLabel("Zone Protégée"));
		p1.add(new JLabel("Tactique Offensive"));
		p1.add(new JLabel("Tactique Défensive"));
		ps.add(p1);
		// Minutes
		affMinutes = new AffichageMinute[7];
		// Minutes are taken as the first seven "minute" children in document order, each found as
		// the next sibling with the same tag.
		Element em = Outils.premierEnfantDeNom(strat, "minute");
		if (em == null) appl.erreur("Pas d'élément minute pour la strat ?");
		for (int i=0; i<7; i++) {
			affMinutes[i] = new AffichageMinute(em);
			affMinutes[i].afficher(ps);
			em  = Outils.enfantSuivantDeMemeNom(em);
		}
		
		return ps;
	}

	/**
	 * Vérifie les valeurs de toutes les minutes.
	 * @return faux dès qu'une minute a des valeurs erronées.
	 */
	public boolean verifier() {
		for (int i=0; i<7; i++) {
			// Stops at the first invalid minute, so only one error is reported and focus lands on
			// that minute's field.
			if (!affMinutes[i].verifier()) return false;
		}
		return true;
	}

	public void enregistrer() {
		for (int i=0; i<7; i++) {
			affMinutes[i].enregistrer();
		}
	}

	
	/**
	 * Null until afficher runs; then holds one view per minute in column order.
	 */
	private AffichageMinute[] affMinutes;
	class AffichageMinute {

		private Element minute;
		private String typeMinute;
		/**
		 * If an attribute fails to parse, it and the attributes after it keep their default 0. For
		 * example, a bad "na" leaves na, vt, zc, zp, to and td at 0.
		 */
		private int eo, na, vt, zc, zp, to, td;
		private JTextField tfEo, tfNa, tfVt;
		private JComboBox chxZc, chxZp, chxTo, chxTd;
		
		public AffichageMinute(Element minute) {
			this.minute = minute;
			typeMinute = minute.getAttribute("type");
			// Chargement des valeurs
			try {
				eo = Integer.parseInt(minute.getAttribute("eo"));
				na = Integer.parseInt(minute.getAttribute("na"));
				vt = Integer.parseInt(minute.getAttribute("vt"));
				zc = Integer.parseInt(minute.getAttribute("zc"));
				zp = Integer.parseInt(minute.getAttribute("zp"));
				to = Integer.parseInt(minute.getAttribute("to"));
				td = Integer.parseInt(minute.getAttribute("td"));
			} catch (NumberFormatException nfe) {
				appl.erreur("Formattage des nombres dans la tactique");
			}
			
		}
		public void afficher(JPanel ps) {

			JPanel p = new JPanel(new GridLayout(8,1));
			String libelleMinute;
			// Type "6" is labelled "6+" and type "D" is labelled "Desp"; other types are shown as
			// is.
			if ("6".equals(typeMinute)) libelleMinute = "6+";
			else if ("D".equals(typeMinute)) libelleMinute = "Desp";
			else libelleMinute = typeMinute;
			p.add(new JLabel(libelleMinute,JLabel.CENTER));
			
			JPanel pLine = new JPanel();
			tfEo = new JTextField(""+eo,2);
			pLine.add(tfEo);
			p.add(pLine);
			pLine = new JPanel();
			tfNa = new JTextField(""+na,2);
			pLine.add(tfNa);
			p.add(pLine);
			pLine = new JPanel();
			tfVt = new JTextField(""+vt,2);
			pLine.add(tfVt);
			p.add(pLine);
			chxZc = new JComboBox(listeZonesCibles);
			// Converts the stored 1-based zone to a list index. For example, zc=3 selects "AB".
			chxZc.setSelectedIndex(zc-1);
			
			p.add(chxZc);
			chxZp = new JComboBox(listeZonesProtegees);
			chxZp.setSelectedIndex(zp-1);
			p.add(chxZp);
			chxTo = new JComboBox(listeTactiquesOffensives);
			chxTo.setSelectedIndex(to);
			p.add(chxTo);

			chxTd = new JComboBox(listeTactiquesDefensives);
			chxTd.setSelectedIndex(td);
	    	p.add(chxTd);
	    	
			ps.add(p);
		}
		/**
		 * Vérifie les valeurs. Met le focus sur le premier champ erroné.
		 * @return faux sur les valeurs ne sont pas bonnes.
		 */
		public boolean verifier() {
			// Fields are checked in display order, so the first bad one gets the focus.
			if (!Outils.estUnEntierDeUnADix(tfEo.getText())) {
				appl.erreur("L'effort offensif doit être un entier de 1 à 10");
				tfEo.requestFocus();
				return false;
			}
			if (!Outils.estUnEntierDeUnADix(tfNa.getText())) {
				appl.erreur("Le niveau d'activité doit être un entier de 1 à 10");
				tfNa.requestFocus();
				return false;
			}
			if (!Outils.estUnEntierDeUnADix(tfVt.getText())) {
				tfVt.requestFocus();
				appl.erreur("La volonté de tuer doit être un entier de 1 à 10");
				return false;
			}
			return true;
		}
		public void enregistrer() {
			// The text is copied exactly as typed. Only verifier enforces the 1 to 10 range.
			minute.setAttribute("eo", tfEo.getText());
			minute.setAttribute("na", tfNa.getText());
			minute.setAttribute("vt", tfVt.getText());
			// Converts the index back to 1-based. For example, selecting "AB" (index 2) stores
			// "3".
			minute.setAttribute("zc", ""+(chxZc.getSelectedIndex()+1));
			minute.setAttribute("zp", ""+(chxZp.getSelectedIndex()+1));
			minute.setAttribute("to", ""+chxTo.getSelectedIndex());
			minute.setAttribute("td", ""+chxTd.getSelectedIndex());
			
		}

	}
		
}
