/*
 * Builds the editing panel for one strat XML element, with armour, helm and training combos on the
 * left, the weapons editor on the right and the tactics editor below. Each combo index is the
 * stored attribute value itself: afficher selects it from the element and enregistrer writes the
 * selected index back. verifier only delegates to the weapons and tactics editors. afficher must
 * run first, since it creates the combos and sub-editors the other methods use.
 */
package lg;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AffichageStrat {
    /**
     * A list position is the value stored in the armure attribute; new strategies store 0, which
     * selects the "-" entry.
     */
    private static final String[] listeArmures =
    { "-",
      "Armure de Cuir",
      "Armure de Cuir Rembourré",
      "Armure d'Anneaux",
      "Armure d'Ecailles",
      "Cotte de Mailles",
      "Armure de Plaques",
      "Armure Gothique" };

    private static final String[] listeHeaumes =
    { "-",
      "Casque Léger",
      "Casque Solide",
      "Heaume",
      "Heaume Fermé" };

    /**
     * Position 0, Compétences, is the default training for a new strategy.
     */
    private static final String[] listeEntrainements =
    { "Compétences",
      "Force",
      "Constitution",
      "Intelligence",
      "Volonté",
      "Vitesse",
      "Adresse" };

    private Stratazar appl;
    private Element strat;
 
    private JComboBox chxArmure;
    private JComboBox chxHeaume;
    private JComboBox chxEntrainement;
    private AffichageArmes affArmes;
    private AffichageTactiques affTactiques;
    
    public AffichageStrat( Stratazar appl, Element strat ) {
        this.appl = appl;
        this.strat = strat;
        
    }

    public JPanel afficher() {
        JPanel racine = new JPanel(new BorderLayout());

        JPanel gauche = new JPanel(new BorderLayout());
        gauche.setBorder(BorderFactory.createEtchedBorder());
        JPanel colonneGauche = new JPanel();
        colonneGauche.setLayout( new BoxLayout(colonneGauche,BoxLayout.Y_AXIS) );
        gauche.add(colonneGauche, BorderLayout.NORTH);
        racine.add(gauche, BorderLayout.WEST);
    
        JPanel panelArmure = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panelArmure.add(new JLabel("Armure:"));
        chxArmure = new JComboBox(listeArmures);
        // A missing or non-numeric value leaves the first entry selected; for example armure "5"
        // selects Cotte de Mailles.
        String armure = strat.getAttribute("armure");
        try {
            int a = Integer.parseInt(armure);
            chxArmure.setSelectedIndex(a);
        } catch(NumberFormatException ex) {
        }
        panelArmure.add(chxArmure);
        colonneGauche.add(panelArmure);

        JPanel panelHeaume = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panelHeaume.add(new JLabel("Heaume:"));
        chxHeaume = new JComboBox(listeHeaumes);
        String heaume = strat.getAttribute("heaume");
        try {
            int a = Integer.parseInt(heaume);
            chxHeaume.setSelectedIndex(a);
        } catch(NumberFormatException ex) {
        }
        panelHeaume.add(chxHeaume);
        colonneGauche.add(panelHeaume);

        JPanel panelEntrainement = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panelEntrainement.add(new JLabel("Entraînement:"));
        chxEntrainement = new JComboBox(listeEntrainements);
        String entrainement = strat.getAttribute("entrainement");
        try {
            int a = Integer.parseInt(entrainement);
            chxEntrainement.setSelectedIndex(a);
        } catch(NumberFormatException ex) {
        }
        panelEntrainement.add(chxEntrainement);
        colonneGauche.add(panelEntrainement);

        // The weapons and tactics editors work directly on the same strat element, so their saves
        // land in the element this panel edits.
        affArmes = new AffichageArmes( appl, strat );
        racine.add(affArmes.afficher(), BorderLayout.EAST);

        affTactiques = new AffichageTactiques(appl, strat);
        racine.add(affTactiques.afficher(), BorderLayout.SOUTH);

        return racine;
    }

    public boolean verifier() {
        // l'armure -> pas de vérification
        // le heaume -> pas de vérification
        /// l'entraînement -> pas de vérification

        if( !affArmes.verifier() )
            return false;

        if( !affTactiques.verifier() )
            return false;

        return true;
    }

    public void enregistrer() {
        // Indexes are stored as decimal strings, for example Heaume Fermé is saved as "4", which
        // afficher reads back to the same entry.
        strat.setAttribute("armure", ""+chxArmure.getSelectedIndex());
        strat.setAttribute("heaume", ""+chxHeaume.getSelectedIndex());
        strat.setAttribute("entrainement", ""+chxEntrainement.getSelectedIndex());

        affArmes.enregistrer();

        affTactiques.enregistrer();
    }

    public static Element creerElementStrat( Document doc, String type )
    {
        Element strat = doc.createElement("strat");

        strat.setAttribute("type", type);
        strat.setAttribute("armure","0");
        strat.setAttribute("heaume","0");
        strat.setAttribute("entrainement","0");

        strat.appendChild(AffichageArmes.creerElementArmement(doc));

        // Seven minute children are created, numbered 0 to 6 by the index passed to
        // creerElementMinute.
        for( int i=0; i<7; ++i )
        {
            strat.appendChild(AffichageTactiques.creerElementMinute(doc,i));
        }

        return strat;
    }
}
