package lg;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AffichageArmes {
	/**
	 * The name and number tables are parallel: the entry at index i of a combo box matches the
	 * number at index i. The numbers must stay in ascending order, because the index found by
	 * Arrays.binarySearch is used directly as the combo box index.
	 */
	static final private String listeArmesPrincipales[]    = { "-", "Dague", "Epée courte", "Rapière", "Cimeterre", "Epée Longue", "Epée Large", "Epée à Deux Mains",
		"Marteau", "Masse", "Fléau", "Etoile du Matin",
		"Bâton", "Maul",
		"Hachette", "Hache", "Hache à Deux Mains", "Hallebarde",
		"Epieu", "Lance",
		"Petit Bouclier", "Bouclier Moyen", "Grand Bouclier"};
	static final private int    numerosArmesPrincipales[] = {   0,      11,         12,           13,        14,          15,            16,               17,
		21,       22,      23,               24,
		25,       26,
		31,       32,      33,                34,
		41,       42,
		51,             52,               53               };
	/**
	 * The secondary list is shorter than the principal list, so the same weapon can sit at
	 * different indexes in the two lists (Marteau is 8 in one and 7 in the other). Always convert
	 * a number through the matching number table.
	 */
	static final private String listeArmesSecondaires[]    = { "-", "Dague", "Epée Courte", "Rapière", "Cimeterre", "Epée Longue", "Epée Large", "Marteau", "Masse", "Fléau", "Etoile du Matin", "Hachette", "Hache", "Epieu", "Petit Bouclier", "Bouclier Moyen", "Grand Bouclier"};
	static final private int[]  numerosArmesSecondaires = {   0,      11,         12,           13,        14,          15,            16,       21,      22,      23,               24,             31,        32,      41,               51,               52,                53               };
	/**
	 * These are the principal-weapon numbers that leave the other hand empty. The list must stay
	 * sorted for Arrays.binarySearch.
	 */
	static final private int[] numerosArmesADeuxMains = {17, 25, 26, 33, 34, 42};

	private Stratazar appl;
	private Element strat;
	private Element armement;
	private JTextField tfPoidsLegere;
	private JComboBox chxArmePrincipaleLegere;
	private JComboBox chxArmeSecondaireLegere;
	private JLabel labMoyenne;
	private JTextField tfPoidsMoyenne;
	private JComboBox chxArmePrincipaleMoyenne;
	private JComboBox chxArmeSecondaireMoyenne;
	private JLabel labLourde;
	private JComboBox chxArmePrincipaleLourde;
	private JComboBox chxArmeSecondaireLourde;
	private JComboBox chxArmePrincipaleReserve1;
	private JComboBox chxArmeSecondaireReserve2;
	private JComboBox chxArmeSecondaireReserve1;
	private JComboBox chxArmePrincipaleReserve2;

	/**
	 * Constructeur.
	 * @param appl Stratazar
	 * @param strat Element strat
	 */
	public AffichageArmes(Stratazar appl, Element strat) {
		this.appl = appl;
		this.strat = strat;
	}

	/**
	 * Afficher les données sur les armes.
	 * @return Le JPanel affichant les données
	 */
	public JPanel afficher() {
		JPanel armesJP = new JPanel(new GridLayout(6,3));
		armesJP.setBorder(BorderFactory.createEtchedBorder());
		armesJP.add(new JLabel("Contre Armure", SwingConstants.CENTER));
		armesJP.add(new JLabel("Arme Principale", SwingConstants.CENTER));
		armesJP.add(new JLabel("Autre Main", SwingConstants.CENTER));

		//Contre-armures et armes légères
		JPanel lignePoids = new JPanel(new FlowLayout(FlowLayout.LEFT));//0, 8
		lignePoids.add(new JLabel("Légère (0, "));
		armement = Outils.premierEnfantDeNom(strat,"armement");
		if (armement == null) {
			appl.erreur("Elément armement absent sous strat");
		}
		Element legere = Outils.premierEnfantDeNom(armement, "legere");
		tfPoidsLegere = new JTextField(2);
		if (legere != null) {
			tfPoidsLegere.setText(legere.getAttribute("max"));
		}
		EcouteurPoids ec = new EcouteurPoids(this);
		tfPoidsLegere.getDocument().addDocumentListener(ec);
		lignePoids.add(tfPoidsLegere);
		lignePoids.add(new JLabel(")"));
		armesJP.add(lignePoids);
		AbstractAction actionDeuxMains = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				verifArmesADeuxMains();
			}
		};
		chxArmePrincipaleLegere = new JComboBox(listeArmesPrincipales);
		selectionnerArme(legere, "principale", chxArmePrincipaleLegere);
		//On met automatiquement à aucune arme secondaire si une arme à
		//deux mains est choisie comme arme principale
		armesJP.add(chxArmePrincipaleLegere);
		chxArmeSecondaireLegere = new JComboBox(listeArmesSecondaires);
		selectionnerArme(legere, "secondaire", chxArmeSecondaireLegere);
		armesJP.add(chxArmeSecondaireLegere);
		// The listener is attached only after both combo boxes of the row exist. setSelectedIndex
		// fires action events, and verifArmesADeuxMains reads every secondary combo box, so a
		// listener attached earlier could run before the fields it reads are set.
		chxArmePrincipaleLegere.addActionListener(actionDeuxMains);

		//Contre-Armures et Armes Moyennes
		JPanel ligneMoyenne = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ligneMoyenne.add(new JLabel("Moyenne ("));
		labMoyenne = new JLabel();
		if (legere != null) {
			try {
				// The medium range starts one above the light maximum. With max="8", the label
				// shows 9, so the row reads "Moyenne (9, ...)". A non-numeric max leaves the label
				// empty.
				int k = Integer.parseInt(legere.getAttribute("max"));
				labMoyenne.setText("" + (k+1));
			} catch (NumberFormatException ex) {}
		}
		ligneMoyenne.add(labMoyenne);
		ligneMoyenne.add(new JLabel(", "));
		Element moyenne = Outils.premierEnfantDeNom(armement, "moyenne");
		tfPoidsMoyenne = new JTextField(2);
		if (moyenne != null) {
			tfPoidsMoyenne.setText(moyenne.getAttribute("max"));
		}
		tfPoidsMoyenne.getDocument().addDocumentListener(ec);
		ligneMoyenne.add(tfPoidsMoyenne);
		ligneMoyenne.add(new JLabel(")"));
		armesJP.add(ligneMoyenne);
		chxArmePrincipaleMoyenne = new JComboBox(listeArmesPrincipales);
		selectionnerArme(moyenne, "principale", chxArmePrincipaleMoyenne);
		//On met automatiquement à aucune arme secondaire si une arme à
		//deux mains est choisie comme arme principale
		armesJP.add(chxArmePrincipaleMoyenne);
		chxArmeSecondaireMoyenne = new JComboBox(listeArmesSecondaires);
		selectionnerArme(moyenne, "secondaire", chxArmeSecondaireMoyenne);
		armesJP.add(chxArmeSecondaireMoyenne);
		chxArmePrincipaleMoyenne.addActionListener(actionDeuxMains);

		//Contre-Armures et Armes Lourdes
		JPanel ligneLourde = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ligneLourde.add(new JLabel("Lourde ("));
		labLourde = new JLabel();
		if (moyenne != null) {
			try {
				// The heavy range starts one above the medium maximum. With the default 12, the
				// row reads "Lourde (13, +)".
				int k = Integer.parseInt(moyenne.getAttribute("max"));
				labLourde.setText("" + (k+1));
			} catch (NumberFormatException ex) {}
		}
		ligneLourde.add(labLourde);
		ligneLourde.add(new JLabel(", +)"));
		Element lourde = Outils.premierEnfantDeNom(armement, "lourde");
		armesJP.add(ligneLourde);
		chxArmePrincipaleLourde = new JComboBox(listeArmesPrincipales);
		selectionnerArme(lourde, "principale", chxArmePrincipaleLourde);
		//On met automatiquement à aucune arme secondaire si une arme à
		//deux mains est choisie comme arme principale
		armesJP.add(chxArmePrincipaleLourde);
		chxArmeSecondaireLourde = new JComboBox(listeArmesSecondaires);
		selectionnerArme(lourde,"secondaire", chxArmeSecondaireLourde);
		armesJP.add(chxArmeSecondaireLourde);
		chxArmePrincipaleLourde.addActionListener(actionDeuxMains);

		//Première réserve
		JPanel ligne1Reserve = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ligne1Reserve.add(new JLabel("Réserve 1"));
		Element reserve1 = null;
		if (armement != null) {
			reserve1 = Outils.premierEnfantDeNom(armement, "reserve");
		}
		armesJP.add(ligne1Reserve);
		chxArmePrincipaleReserve1 = new JComboBox(listeArmesSecondaires);
		//Bien que l'on gère une arme principale en réserve dans ce cas, ce sont les mêmes noms d'armes secondaires
		//qui sont autorisés dans cette configuration.
		if (reserve1 != null) {
			try {
				int k = Integer.parseInt(reserve1.getAttribute("principale"));
				// Reserve numbers are looked up in the secondary number table, because both
				// reserve columns use the secondary name list. A number that is not found gives a
				// negative index and leaves the selection on "-".
				k = Arrays.binarySearch(numerosArmesSecondaires, k);
				if (k >= 0) {
					chxArmePrincipaleReserve1.setSelectedIndex(k);
				}
			} catch(NumberFormatException ex) {}
		}
		armesJP.add(chxArmePrincipaleReserve1);
		chxArmeSecondaireReserve1 = new JComboBox(listeArmesSecondaires);
		if (reserve1 != null) {
			try {
				int k = Integer.parseInt(reserve1.getAttribute("secondaire"));
				k = Arrays.binarySearch(numerosArmesSecondaires, k);
				if (k >= 0) {
					chxArmeSecondaireReserve1.setSelectedIndex(k);
				}
			} catch(NumberFormatException ex) {}
		}
		armesJP.add(chxArmeSecondaireReserve1);

		//Deuxième réserve
		JPanel ligne2Reserve = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ligne2Reserve.add(new JLabel("Réserve 2"));
		Element reserve2 = null;
		if (reserve1 != null) {
			// The second reserve is the next "reserve" sibling of the first, so the document order
			// of the two reserve elements decides which is which.
			reserve2 = Outils.enfantSuivantDeMemeNom(reserve1);
		}
		armesJP.add(ligne2Reserve);
		chxArmePrincipaleReserve2 = new JComboBox(listeArmesSecondaires);
		//Bien que l'on gère une arme principale en réserve dans ce cas, ce sont les mêmes noms d'armes secondaires
		//qui sont autorisés dans cette configuration.
		if (reserve2 != null) {
			try {
				int k = Integer.parseInt(reserve2.getAttribute("principale"));
				k = Arrays.binarySearch(numerosArmesSecondaires, k);
				if (k >= 0) {
					chxArmePrincipaleReserve2.setSelectedIndex(k);
				}
			} catch(NumberFormatException ex) {}
		}
		armesJP.add(chxArmePrincipaleReserve2);
		chxArmeSecondaireReserve2 = new JComboBox(listeArmesSecondaires);
		if (reserve2 != null) {
			try {
				int k = Integer.parseInt(reserve2.getAttribute("secondaire"));
				k = Arrays.binarySearch(numerosArmesSecondaires, k);
				if (k >= 0) {
					chxArmeSecondaireReserve2.setSelectedIndex(k);
				}
			} catch(NumberFormatException ex) {}
		}
		armesJP.add(chxArmeSecondaireReserve2);

		//S'assurer que les armes principales à deux mains sont vides sur leur partie secondaire
		verifArmesADeuxMains();
		return armesJP;
	}

	/**
	 * This selects in the combo box the weapon whose number is stored in the typeArme
	 * attribute of the first "armes" child. Any value other than "secondaire" uses the principal
	 * table. An absent or empty attribute does not parse, so the box keeps index 0 ("-").
	 */
	private void selectionnerArme(Element poids, String typeArme, JComboBox liste) {
		if (poids != null) {
			Element arme = Outils.premierEnfantDeNom(poids, "armes");
			try {
				int k = Integer.parseInt(arme.getAttribute(typeArme));
				int[] numeros;
				if ("secondaire".equals(typeArme)) {
					numeros = numerosArmesSecondaires;
				} else {
					numeros = numerosArmesPrincipales;
				}
				k = Arrays.binarySearch(numeros, k);
				if (k >= 0) {
					liste.setSelectedIndex(k);
				}
			} catch (NumberFormatException ex) {}		
		}
	}


	/**
	 * Réagir à une modification des limites de poids : les mettre tout de suite à jour
	 * pour l'utilisateur dans l'affichage
	 */
	public void modifPoids() {
		// This is called on every keystroke in either weight field. While the text is not an
		// integer, the derived label keeps its last value.
		try {
			int k = Integer.parseInt(tfPoidsLegere.getText());
			labMoyenne.setText("" + (k+1));
		} catch (NumberFormatException ex) {}
		try {
			int k = Integer.parseInt(tfPoidsMoyenne.getText());
			labLourde.setText("" + (k+1));
		} catch (NumberFormatException ex) {}
	}

	/**
	 * Vérifier si la saisie des armes à deux mains est correcte, c'est-à-dire si
	 * pour les armes à deux mains, l'arme secondaire n'est pas un des noms sensés
	 * être dans la liste. Cette lsite est indiquée par les tableaux de noms et numéros d'
	 * armes principales à deux mains.
	 * Si ce n'est pas le cas, on sélectionne automatiquement l'entrée "aucune"
	 * parmi les armes secondaires. De surcroît, on rend la liste non sélectionnable.
	 */
	private void verifArmesADeuxMains() {
		// The selected index is mapped to its weapon number before the two-handed lookup, because
		// the two-handed table holds numbers, not indexes.
		int numArmePl = numerosArmesPrincipales[chxArmePrincipaleLegere.getSelectedIndex()];
		if (Arrays.binarySearch(numerosArmesADeuxMains, numArmePl) >= 0) {
			// Selecting only when the index differs avoids firing a change event on a box that
			// already shows "-".
			if (chxArmeSecondaireLegere.getSelectedIndex() != 0) {
				chxArmeSecondaireLegere.setSelectedIndex(0);
			}
			chxArmeSecondaireLegere.setEnabled(false);
		} else {
			chxArmeSecondaireLegere.setEnabled(true);
		}
		int numArmePm = numerosArmesPrincipales[chxArmePrincipaleMoyenne.getSelectedIndex()];
		if (Arrays.binarySearch(numerosArmesADeuxMains, numArmePm) >= 0) {
			if (chxArmeSecondaireMoyenne.getSelectedIndex() != 0) {
				chxArmeSecondaireMoyenne.setSelectedIndex(0);
			}
			chxArmeSecondaireMoyenne.setEnabled(false);
		} else {
			chxArmeSecondaireMoyenne.setEnabled(true);
		}
		int numArmePh = numerosArmesPrincipales[chxArmePrincipaleLourde.getSelectedIndex()];
		if (Arrays.binarySearch(numerosArmesADeuxMains, numArmePh) >= 0) {
			if (chxArmeSecondaireLourde.getSelectedIndex() != 0) {
				chxArmeSecondaireLourde.setSelectedIndex(0);
			}
			chxArmeSecondaireLourde.setEnabled(false);
		} else {
			chxArmeSecondaireLourde.setEnabled(true);
		}
		//Il faudrait aussi valider les deux réserves : une arme à deux mains ne peut-être
		//qu'une arme principale et rester seule.
	}

	/**
	 * Vérifier que les informations saisies sont correcte, à savoir que les poids maximaux sont bien des
	 * nombres entiers et sont dans un ordre correct (le poids maximal pour une arme moyenne doit être
	 * supérieur au poids maximal pour une arme légère, soit donc strictement supérieur, puisqu'il
	 * s'agit d'un poids exprimé en un nombre entier).
	 * @return true si tout est correct
	 */
	public boolean verifier() {
		if (! Outils.estUnEntierPositif(tfPoidsLegere.getText())) {
			appl.erreur("Le poids maxi pour les armes légères doit être un entier positif");
			tfPoidsLegere.requestFocus();
			return false;
		}
		if (! Outils.estUnEntierPositif(tfPoidsMoyenne.getText())) {
			appl.erreur("Le poids maxi pour les armes moyennes doit être un entier positif");
			tfPoidsMoyenne.requestFocus();
			return false;
		}
		// By this point both texts have passed the positive-integer check. The medium maximum must
		// be strictly greater than the light maximum: 8 and 8 is rejected, and 8 and 9 is
		// accepted.
		try {
			int limLegere = Integer.parseInt(tfPoidsLegere.getText());
			int limMoyenne = Integer.parseInt(tfPoidsMoyenne.getText());
			// Focus goes to the medium field, since that is the bound the message asks the user to
			// raise.
			if (limLegere >= limMoyenne) {
				appl.erreur("Le poids maxi pour les armes moyennes doit être supérieur au poids maxi pour les armes légères");
				tfPoidsMoyenne.requestFocus();
				return false;
			}
		} catch (NumberFormatException ex) {}
		return true;
	}

	/**
	 * Enregistrer les données sélectionnées
	 */
	public void enregistrer() {
		// This writes back into the elements that afficher read, using the same first-child and
		// next-sibling lookups, so it expects the structure that creerElementArmement builds.
		Element legere = Outils.premierEnfantDeNom(armement, "legere");
		legere.setAttribute("max", tfPoidsLegere.getText());
		Element armesLegere = Outils.premierEnfantDeNom(legere, "armes");
		// The saved value is the weapon number, not the combo box index, so the two tables and the
		// lists can be reordered together without changing stored data.
		armesLegere.setAttribute("principale", "" + numerosArmesPrincipales[chxArmePrincipaleLegere.getSelectedIndex()]);
		armesLegere.setAttribute("secondaire", "" + numerosArmesSecondaires[chxArmeSecondaireLegere.getSelectedIndex()]);
		Element moyenne = Outils.premierEnfantDeNom(armement, "moyenne");
		moyenne.setAttribute("max", tfPoidsMoyenne.getText());
		Element armesMoyenne = Outils.premierEnfantDeNom(moyenne, "armes");
		armesMoyenne.setAttribute("principale", "" + numerosArmesPrincipales[chxArmePrincipaleMoyenne.getSelectedIndex()]);
		armesMoyenne.setAttribute("secondaire", "" + numerosArmesSecondaires[chxArmeSecondaireMoyenne.getSelectedIndex()]);
		Element lourde = Outils.premierEnfantDeNom(armement, "lourde");
		Element armesLourde = Outils.premierEnfantDeNom(lourde, "armes");
		armesLourde.setAttribute("principale", "" + numerosArmesPrincipales[chxArmePrincipaleLourde.getSelectedIndex()]);
		armesLourde.setAttribute("secondaire", "" + numerosArmesSecondaires[chxArmeSecondaireLourde.getSelectedIndex()]);
		Element reserve1 = Outils.premierEnfantDeNom(armement, "reserve");
		// Both reserve columns save through the secondary number table, to match the name list
		// their combo boxes were built from.
		reserve1.setAttribute("principale", "" + numerosArmesSecondaires[chxArmePrincipaleReserve1.getSelectedIndex()]);
		reserve1.setAttribute("secondaire", "" + numerosArmesSecondaires[chxArmeSecondaireReserve1.getSelectedIndex()]);
		Element reserve2 = Outils.enfantSuivantDeMemeNom(reserve1);
		reserve2.setAttribute("principale", "" + numerosArmesSecondaires[chxArmePrincipaleReserve2.getSelectedIndex()]);
		reserve2.setAttribute("secondaire", "" + numerosArmesSecondaires[chxArmeSecondaireReserve2.getSelectedIndex()]);
	}	

	/**
	 * Créer un élément armement par défaut dans le document XML. Cet élément
	 * servira de base pour la création d'un nouveau strat quand 
	 * l'utilisateur n'en a pas créé spécialement.
	 * @param doc Le document dans lequel créer l'élément
	 * @return L'élement armement créé
	 */
	public static Element creerElementArmement(Document doc) {
		// Default limits: light up to 8 and medium up to 12, which gives the ranges 0-8, 9-12 and
		// 13+. The heavy element has no max because its range is open. Weapon number 0 is the "-"
		// entry of both lists.
		Element armement = doc.createElement("armement");
		Element legere = doc.createElement("legere");
		legere.setAttribute("max", "8");
		armement.appendChild(legere);
		Element armesLegere = doc.createElement("armes");
		armesLegere.setAttribute("principale", "0");
		armesLegere.setAttribute("secondaire", "0");
		legere.appendChild(armesLegere);
		Element moyenne = doc.createElement("moyenne");
		moyenne.setAttribute("max", "12");
		armement.appendChild(moyenne);
		Element armesMoyenne = doc.createElement("armes");
		armesMoyenne.setAttribute("principale", "0");
		armesMoyenne.setAttribute("secondaire", "0");
		moyenne.appendChild(armesMoyenne);
		Element lourde = doc.createElement("lourde");
		armement.appendChild(lourde);
		Element armesLourde = doc.createElement("armes");
		armesLourde.setAttribute("principale", "0");
		armesLourde.setAttribute("secondaire", "0");
		lourde.appendChild(armesLourde);
		// The two reserve elements are appended in order. Reading and saving find the second one
		// as the next sibling named "reserve".
		Element reserve1 = doc.createElement("reserve");
		armement.appendChild(reserve1);
		reserve1.setAttribute("principale", "0");
		reserve1.setAttribute("secondaire", "0");
		Element reserve2 = doc.createElement("reserve");
		armement.appendChild(reserve2);
		reserve2.setAttribute("principale", "0");
		reserve2.setAttribute("secondaire", "0");
		return armement;
	}

	/**
	 * Réagir aux changements de texte dans les JTextField pour actualiser le poids maximal, qui
	 * s'obtient en rajoutant un 1 aux limites poids léger et moyen.
	 */
	class EcouteurPoids implements DocumentListener {

		AffichageArmes affArmes;

		public EcouteurPoids(AffichageArmes affArmes) {
			this.affArmes = affArmes;
		}

		public void insertUpdate(DocumentEvent ev) {affArmes.modifPoids();}

		public void removeUpdate(DocumentEvent ev) {affArmes.modifPoids();}

		/**
		 * Plain text fields do not normally send attribute changes, but this event is handled the
		 * same way so that every kind of document update refreshes the labels.
		 */
		public void changedUpdate(DocumentEvent ev) {affArmes.modifPoids();}
	}

}
