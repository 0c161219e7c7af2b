/*
 * Builds a Swing screen in the application window for editing one gladiator XML element, replacing
 * whatever the content pane showed before. The constructor deep-clones the given element, and
 * every edit goes to that copy, both from this form and from the one or two embedded
 * AffichageStrat editors. OK runs verifier, writes the widgets back through enregistrerGlad and
 * swaps the copy into the document in place of the original; Annuler drops the copy, and when the
 * element was freshly added it also detaches the original. Either way control returns to the team
 * screen through affEquipe.afficher. afficher must run before any listener-driven method, because
 * those rely on the widgets and strategy editors it creates.
 */
package lg;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A gladiator element is expected to hold one defis child and one or two strat children; the
 * second strat, when present, is shown in tab 1.
 */
public class AffichageGlad {
    // un combobox pour choisir le type ou bien
    // juste un numéro d'équipe pour un défi normal
    private static final String[] typesDefis = { "Défi Normal",
            "Vainqueur de tournoi", "Vendetta", "Arène noire" };

    private Stratazar appl;
    private AffichageEquipe affEquipe;
    private Document doc;
    private Element vglad;
    /**
     * True when vglad was inserted into the document only for this screen, so cancelling must
     * remove it again.
     */
    private boolean ajout;

    /**
     * Working deep copy that receives all edits; it is not attached to any parent until
     * enregistrerGlad replaces vglad with it.
     */
    private Element glad;
    private JTextField tfNomGlad;
    private JCheckBox chkNouveau;
    private JTextField tfNumeroGlad;

    private JComboBox chxDefi1;
    private JTextField tfNumDefi1;
    private JComboBox chxDefi2;
    private JTextField tfNumDefi2;
    /**
     * True while both challenges are set to the black arena type, in which case both challenge
     * number fields are cleared and disabled.
     */
    private boolean areneNoire;

    private JTextField tfNumEviter1;
    private JTextField tfNumEviter2;

    private JCheckBox chkDeDefi;
    private JCheckBox chkSiDefie;
    private JButton bCopierVersDefi;
    private JButton bCopierDepuisDefi;

    private JTabbedPane panelStrats;
    private AffichageStrat affStrat1;
    /**
     * Stays null when the gladiator has only one strategy; verifier and enregistrerGlad check for
     * that before calling it.
     */
    private AffichageStrat affStrat2;
    
    public AffichageGlad( Stratazar appl, AffichageEquipe affEquipe, Document doc, 
            Element vglad, boolean ajout )
    {
        this.appl = appl;
        this.affEquipe = affEquipe;
        this.doc = doc;
        this.vglad = vglad;

        // Deep clone so the original element and its children stay untouched until OK commits the
        // copy.
        glad = (Element)(this.vglad.cloneNode(true));
        this.ajout = ajout;
    }
    
    public void afficher()
    {
        // destruction de l'existant
        JPanel contentPane = (JPanel)appl.getContentPane();
        // Clears whatever screen was shown before, since the same content pane is reused for every
        // screen.
        contentPane.removeAll();

        // Réglage de la disposition
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        appl.setContentPane(contentPane);
        contentPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        // Le nom du Glad
        JPanel panelGlad = new JPanel();
        contentPane.add(panelGlad);

        JPanel panelNomGlad = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panelNomGlad.add(new JLabel("Nom du gladiateur:"));
        tfNomGlad = new JTextField(glad.getAttribute("nom"), 20);
        panelNomGlad.add(tfNomGlad);

        panelGlad.add(panelNomGlad);
        panelGlad.add(Box.createRigidArea(new Dimension(5,0)));

        // A gladiator with no id attribute is treated as new, so the box starts checked.
        chkNouveau = new JCheckBox("Nouveau", !glad.hasAttribute("id"));
        // Checking the box clears and disables the number field; unchecking only re-enables it and
        // leaves it empty for the user to fill.
        chkNouveau.addActionListener(new AbstractAction() {
           public void actionPerformed(ActionEvent e)
               {
                   if( chkNouveau.isSelected() )
                   {
                       tfNumeroGlad.setText("");
                       tfNumeroGlad.setEnabled(false);
                   }
                   else
                   {
                       tfNumeroGlad.setEnabled(true);
                   }
               }
                    });
        panelGlad.add(chkNouveau);
        panelGlad.add(Box.createRigidArea(new Dimension(5,0)));
        // Le numéro du gladiateur
        JPanel panelNumeroGlad = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panelNumeroGlad.add(new JLabel("Numéro:"));
        // getAttribute returns an empty string for a missing attribute, so a new gladiator starts
        // with an empty number.
        tfNumeroGlad = new JTextField(glad.getAttribute("id"), 10);
        if( !glad.hasAttribute("id") )
        {
            tfNumeroGlad.setEnabled(false);
        }
        panelNumeroGlad.add(tfNumeroGlad);
        
        panelGlad.add(panelNumeroGlad);
    
        // le panneau des défis
        JPanel panelDefis = new JPanel( new GridLayout(3,2) );
        panelDefis.setBorder(BorderFactory.createTitledBorder("Défis"));
        contentPane.add(panelDefis);

        // The first defi child fills slot 1 and the next defi sibling fills slot 2; eviter
        // children are read the same way.
        Element defis = Outils.premierEnfantDeNom(glad, "defis");
        
        // Les défis
        JPanel panelDefi1 = new JPanel( new FlowLayout(FlowLayout.LEFT) );
        Element premierDefi = null;
        if( defis != null )
        {
            premierDefi = Outils.premierEnfantDeNom(defis, "defi");
        }
        chxDefi1 = new JComboBox(typesDefis);
        if( premierDefi != null )
        {
            String type = premierDefi.getAttribute("type");
            try
            {
                // Stored types are 1-based while combo indexes are 0-based, so type "3" selects
                // index 2, Vendetta; a non-numeric value keeps the default, Défi Normal.
                int t = Integer.parseInt(type);
                chxDefi1.setSelectedIndex(t-1);
            }
            catch( NumberFormatException ex )
            {
            }
        }
        // One shared action for both combos, so a change in either one reruns the black arena
        // coupling in verifDefiAN.
        AbstractAction actionVerifDefi =
            new AbstractAction()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        verifDefiAN();
                    }
                };
        // The listener is attached only after the initial selection, so loading stored values does
        // not fire verifDefiAN.
        chxDefi1.addActionListener(actionVerifDefi);
        panelDefi1.add(chxDefi1);
        
        panelDefi1.add( new JLabel("Numéro:"));
        tfNumDefi1 = new JTextField(10);
        if( premierDefi != null )
        {
            tfNumDefi1.setText(premierDefi.getAttribute("id"));
            // Type "4" is the black arena entry at index 3; it carries no opponent number, so the
            // field is disabled and the flag is set.
            if( "4".equals(premierDefi.getAttribute("type") ) )
            {
                areneNoire = true;
                tfNumDefi1.setEnabled(false);
            }
        }
        panelDefi1.add(tfNumDefi1);
        panelDefis.add(panelDefi1);
        
        JPanel panelDefi2 = new JPanel( new FlowLayout(FlowLayout.LEFT) );
        // The second defi is the next sibling of the first with the same name, which makes slot 2
        // depend on slot 1 existing.
        Element defiSuivant = Outils.enfantSuivantDeMemeNom( premierDefi );
        chxDefi2 = new JComboBox(typesDefis);
        if( defiSuivant != null )
        {
            String type = defiSuivant.getAttribute("type");
            try
            {
                int t = Integer.parseInt(type);
                chxDefi2.setSelectedIndex(t-1);
            }
            catch( NumberFormatException ex )
            {
            }
        }
        chxDefi2.addActionListener(actionVerifDefi);
        panelDefi2.add(chxDefi2);
        
        panelDefi2.add(new JLabel("Numéro:"));
        tfNumDefi2 = new JTextField(10);
        if( defiSuivant != null )
        {
            tfNumDefi2.setText(defiSuivant.getAttribute("id"));
            // Either challenge being type 4 sets the shared flag, matching verifDefiAN, which
            // keeps both challenges in the black arena together.
            if( "4".equals(defiSuivant.getAttribute("type")) )
            {
                areneNoire = true;
                tfNumDefi2.setEnabled(false);
            }
        }
        panelDefi2.add(tfNumDefi2);
        panelDefis.add(panelDefi2);
        
        // Equipes à éviter
        Element eviter1 = null;
        JPanel panelEviter1 = new JPanel( new FlowLayout(FlowLayout.LEFT) );
        if( defis != null )
            eviter1 = Outils.premierEnfantDeNom(defis, "eviter");
        panelEviter1.add( new JLabel("Eviter l'équipe numéro:") );
        tfNumEviter1 = new JTextField(5);
        // idequipe holds the team number; an empty field means no team is avoided in that slot.
        if( eviter1 != null )
            tfNumEviter1.setText( eviter1.getAttribute("idequipe") );
        panelEviter1.add( tfNumEviter1 );
        panelDefis.add(panelEviter1);
        
        JPanel panelEviter2 = new JPanel( new FlowLayout(FlowLayout.LEFT) );
        Element eviter2 = Outils.enfantSuivantDeMemeNom(eviter1);
        panelEviter2.add( new JLabel("Eviter l'équipe numéro:") );
        tfNumEviter2 = new JTextField(5);
        if( eviter2 != null )
            tfNumEviter2.setText( eviter2.getAttribute("idequipe") );
        panelEviter2.add( tfNumEviter2 );
        panelDefis.add(panelEviter2);

	// strat de défi et si défié
        JPanel panelStratDefi = new JPanel( new FlowLayout(FlowLayout.LEFT) );
        // Only the exact value "oui" checks the box; any other value or a missing attribute leaves
        // it unchecked.
        chkDeDefi = new JCheckBox( "Stratégie de défi",
                "oui".equals(defis.getAttribute("stratdedefi")) );
        AbstractAction actionVerifStrat =
            new AbstractAction()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        verifDeuxiemeStrat();
                    }
                };
        // Both boxes share one action, because the need for a second strategy depends on whether
        // either box is checked.
        chkDeDefi.addActionListener(actionVerifStrat);
        panelStratDefi.add(chkDeDefi);
        panelStratDefi.add(Box.createRigidArea( new Dimension(5,0) ));
        chkSiDefie = new JCheckBox( "Stratégie si défié",
                "oui".equals(defis.getAttribute("stratsidefie")) );
        chkSiDefie.addActionListener(actionVerifStrat);
        panelStratDefi.add(chkSiDefie);
        panelDefis.add(panelStratDefi);

	// copier / coller
        JPanel panelBoutonsCopie = new JPanel( new FlowLayout(FlowLayout.LEFT) );
        bCopierVersDefi =
            new JButton( new AbstractAction("Copier vers deuxième strat")
                             {
                                 public void actionPerformed(ActionEvent e)
                                 {
                                     copierVersStrat2();
                                 }
                             } );
        // The copy-to button is enabled only when a second strategy is wanted, the same rule
        // verifDeuxiemeStrat applies later.
        if( !(chkDeDefi.isSelected()) && !(chkSiDefie.isSelected()) )
        {
            bCopierVersDefi.setEnabled(false);
        }
        panelBoutonsCopie.add(bCopierVersDefi);
        bCopierDepuisDefi =
            new JButton( new AbstractAction("Copier depuis la " +
                                                "deuxième strat")
                             {
                                 public void actionPerformed(ActionEvent e)
                                 {
                                     copierDepuisStrat2();
                                 }
                             } );
        panelBoutonsCopie.add(bCopierDepuisDefi);
        panelDefis.add(panelBoutonsCopie);

        // les stratégies
        panelStrats = new JTabbedPane();
        contentPane.add(panelStrats);

        // The first strat always fills tab 0; its title depends only on whether its type is "std".
        Element strat1 = Outils.premierEnfantDeNom(glad, "strat");
        if( strat1 == null )
            appl.erreur("Aucune strat pour le glad ?");
        affStrat1 = new AffichageStrat(appl, strat1);
        JPanel panelStrat1 = affStrat1.afficher();
        String titre1;
        if( "std".equals(strat1.getAttribute("type")) )
            titre1 = "Stratégie standard";
        else
            titre1 = "Stratégie de défi";
        panelStrats.addTab(titre1, panelStrat1);

        // Without a second strat, copying from it has no source, so that button starts disabled.
        Element strat2 = Outils.enfantSuivantDeMemeNom(strat1);
        if( strat2 != null )
        {
            affStrat2 = new AffichageStrat(appl, strat2);
            JPanel panelStrat2 = affStrat2.afficher();
            String titre2;
            if( "std".equals(strat2.getAttribute("type") ) )
                titre2 = "Stratégie standard";
            else
                titre2 = "Stratégie de défi";
            panelStrats.addTab(titre2, panelStrat2);
        }
        else
        {
            bCopierDepuisDefi.setEnabled(false);
        }
        
        // Boutons de fin d'écran
        JPanel panelBoutons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panelBoutons.add( new JButton(
                              new AbstractAction(
                                  "Annuler" )
                                  {
                                      public void actionPerformed(ActionEvent e)
                                      {
                                          // Only a freshly added element is detached from the
                                          // document; the clone was never attached, so clearing
                                          // the references is enough to discard it.
                                          if( ajout )
                                          {
                                              vglad.getParentNode().removeChild(vglad);
                                          }
                                          vglad = null;
                                          glad = null;
                                          affEquipe.afficher();
                                      }
                                  } ) );

        JButton boutonOk =
            new JButton( new AbstractAction("OK")
                             {
                                 public void actionPerformed(ActionEvent e)
                                 {
                                     if( verifier() )
                                     {
                                         enregistrerGlad();
                                     }
                                 }
                             } );
        panelBoutons.add( boutonOk );
        contentPane.add(panelBoutons);

        // Pressing Enter anywhere on the screen triggers OK.
        appl.getRootPane().setDefaultButton(boutonOk);
        
        // Resizes the window to fit the newly built content.
        appl.ajusterTailleFenetre();

        tfNomGlad.requestFocus();
    }

    /**
     * Keeps the second strat element and tab 1 in step with the two checkboxes. Unchecking both
     * removes the second strategy and its tab; checking either one adds a fresh "def" strategy if
     * none exists. Tab 1 is assumed to show the second strat, because tab 0 always shows the
     * first.
     */
    private void verifDeuxiemeStrat()
    {
        // Si pas de stratégie de défi ni de stratégie si défié
        //     Si présence de deuxième strat
        //          -> suppression
        // Sinon (stratégie de défi ou stratégie si défié)
        //   Si absence deuxième strat
        //       -> ajout strat def
        // Les boutons copier/coller
        //   Si pas de strat de défi ni de strat si défié
        //      ->desactivés
        //   Sinon
        //      -> activés


        if( !chkDeDefi.isSelected() && !chkSiDefie.isSelected() )
        {
            // Pas de stratégie de défi ni de stratégie si défié
            // copier/coller désactivés
            bCopierVersDefi.setEnabled(false);
            // Removing the tab and the element together keeps the tab order matching the strat
            // children, which the copy methods rely on.
            bCopierDepuisDefi.setEnabled(false);
            Element strat1 = Outils.premierEnfantDeNom(glad, "strat");
            Element strat2 = Outils.enfantSuivantDeMemeNom(strat1);
            if( strat2 != null )
            {
                panelStrats.removeTabAt(1);
                affStrat2 = null;
                // affStrat2 is cleared as well, so verifier and enregistrerGlad skip the strategy
                // that was removed.
                glad.removeChild(strat2);
            }
        }
        else
        {
            // Stratégie de défi ou stratégie si défié
            // copier/coller activés
            bCopierVersDefi.setEnabled(true);
            bCopierDepuisDefi.setEnabled(true);
            Element strat1 = Outils.premierEnfantDeNom(glad, "strat");
            Element strat2 = Outils.enfantSuivantDeMemeNom(strat1);
            if( strat2 == null )
            {
                // A new second strategy starts from the default element built by AffichageStrat,
                // with type "def".
                Element nouvelle =
                    AffichageStrat.creerElementStrat(doc, "def");
                glad.appendChild(nouvelle);
                affStrat2 = new AffichageStrat(appl, nouvelle);
                JPanel panelStrat2 = affStrat2.afficher();
                appl.rendreTransparent(panelStrat2);
                String titre;
                if( "std".equals(nouvelle.getAttribute("type") ) )
                {
                    titre = "Stratégie standard";
                }
                else
                {
                    titre = "Stratégie de défi";
                }
                panelStrats.addTab(titre, panelStrat2);
            }
        }
    }

    /**
     * Forces both challenges into or out of the black arena together. Example with the flag false:
     * the user picks Arène noire in combo 1, giving type1=4 and type2=1, so the flag turns true,
     * both numbers are cleared and combo 2 is set to index 3. That change fires this method again
     * with both types 4 and the flag true, so neither branch runs and the recursion stops.
     */
    private void verifDefiAN()
    {
        int type1 = chxDefi1.getSelectedIndex() + 1;
        int type2 = chxDefi2.getSelectedIndex() + 1;

        if( !areneNoire && ((type1==4) || (type2==4)) )
        {
            // The flag is set before calling setSelectedIndex, because that call re-enters this
            // method through the listener and must see the new state.
            areneNoire = true;
            tfNumDefi1.setText("");
            tfNumDefi1.setEnabled(false);
            tfNumDefi2.setText("");
            tfNumDefi2.setEnabled(false);

            if( type1 != 4 )
            {
                chxDefi1.setSelectedIndex(3);
            }
            if( type2 != 4 )
            {
                chxDefi2.setSelectedIndex(3);
            }
            
        }
        else if( areneNoire && ((type1!=4) || (type2!=4)) )
        {
            // Leaving the black arena in one combo returns the other to Défi Normal; for example
            // type1=3 and type2=4 gives a combo 2 reset to index 0, and the re-entry sees no 4 and
            // does nothing.
            areneNoire = false;
            tfNumDefi1.setEnabled(true);
            tfNumDefi2.setEnabled(true);

            if( type1 == 4 )
            {
                chxDefi1.setSelectedIndex(0);
            }
            if( type2 == 4 )
            {
                chxDefi2.setSelectedIndex(0);
            }
        }
    }
    
    /**
     * Copies the first strategy over the second, retyped as "def". The first editor saves into its
     * element first, so the clone carries the values currently on screen. The old tab is removed
     * and a new editor is built on the copy, instead of updating the existing one.
     */
    private void copierVersStrat2()
    {
        // on fait la suppression au plus simple, on vire l'existant
        // du tabbed pane et on en rajoute un nouveau
        // -> ce qui a déjà été enregistré n'est pas perdu

        affStrat1.enregistrer();

        Element strat1 = Outils.premierEnfantDeNom(glad, "strat");
        Element strat2 = Outils.enfantSuivantDeMemeNom(strat1);

        Element copie = (Element)(strat1.cloneNode(true));
        copie.setAttribute("type", "def");

        // The selected tab is remembered and restored, so the user stays on the tab they were
        // viewing after tab 1 is rebuilt.
        int selectedIndex = panelStrats.getSelectedIndex();
        if( strat2 != null )
        {
            // replaceChild keeps the copy at the old second strat's position; when there was none,
            // appending makes it the second strat child.
            glad.replaceChild(copie, strat2);
            panelStrats.remove(1);
        }
        else
        {
            glad.appendChild(copie);
        }
        affStrat2 = new AffichageStrat(appl, copie);
        JPanel panelStrat2 = affStrat2.afficher();
        panelStrats.addTab("Stratégie de défi", panelStrat2);
        panelStrats.setSelectedIndex(selectedIndex);

        appl.ajusterTailleFenetre();
    }

    /**
     * Copies the second strategy over the first, retyped as "std"; unsaved edits in the first
     * editor are discarded, because only affStrat2 is saved before cloning.
     */
    private void copierDepuisStrat2()
    {
        Element strat1 = Outils.premierEnfantDeNom(glad, "strat");
        Element strat2 = Outils.enfantSuivantDeMemeNom(strat1);
        if( strat2 == null )
        {
            // The button is normally disabled in this case; this guard reports an error and leaves
            // the document unchanged.
            appl.erreur("Il n'existe aucune deuxième strat !");
            return;
        }

        affStrat2.enregistrer();

        Element copie = (Element)(strat2.cloneNode(true));
        copie.setAttribute("type", "std");
        glad.replaceChild(copie, strat1);

        int selectedIndex = panelStrats.getSelectedIndex();
        panelStrats.remove(0);
        affStrat1 = new AffichageStrat(appl, copie);
        JPanel panelStrat1 = affStrat1.afficher();
        // insertTab at index 0 puts the rebuilt first strategy back in front of tab 1, preserving
        // the tab order that follows the strat children.
        panelStrats.insertTab("Stratégie standard", null, panelStrat1, null,
                              0);  // null -> pas d'icône, pas de tooltip text
                              // respectivement
        panelStrats.setSelectedIndex(selectedIndex);
        
        appl.ajusterTailleFenetre();

    }
    
    /**
     * Checks fields in screen order and stops at the first failure, moving focus to that field
     * after showing an error. Empty challenge and avoid fields are accepted, so only filled ones
     * are validated. The strategy editors are checked last, the second one only when it exists.
     */
    private boolean verifier()
    {
        // le nom ? pas de vérification

        // identifiant
        if( !chkNouveau.isSelected() )
        {
            // The number is checked only for an existing gladiator; a new one has no id.
            if( !Outils.estUnNumeroDeGlad(tfNumeroGlad.getText()) )
            {
                appl.erreur("Le numéro du glad doit être sous la forme AA-NNNNN");
                tfNumeroGlad.requestFocus();
                return false;
            }
        }

        if( !"".equals(tfNumDefi1.getText()) &&
            !Outils.estUnNumeroDeGlad(tfNumDefi1.getText()) )
        {
            appl.erreur("Le premier défi n'a pas un numéro de glad sous la forme AA-NNNN");
            tfNumDefi1.requestFocus();
            return false;
        }
        
        if( !"".equals(tfNumDefi2.getText()) &&
            !Outils.estUnNumeroDeGlad(tfNumDefi2.getText()) )
        {
            appl.erreur("Le deuxième défi n'a pas un numéro de glad sous la forme AA-NNNN");
            tfNumDefi2.requestFocus();
            return false;
        }

        if( !"".equals(tfNumEviter1.getText()) &&
            !Outils.estUnEntierPositif(tfNumEviter1.getText()) )
        {
            appl.erreur("Le numéro de la première équipe à éviter doit être un entier");
            tfNumEviter1.requestFocus();
            return false;
        }
        
        if( !"".equals(tfNumEviter2.getText()) &&
            !Outils.estUnEntierPositif(tfNumEviter2.getText()) )
        {
            appl.erreur("Le numéro de la deuxième équipe à éviter doit être un entier");
            tfNumEviter2.requestFocus();
            return false;
        }

        if( !affStrat1.verifier() )
            return false;
        
        if( (affStrat2 != null) && !affStrat2.verifier() )
            return false;
        
        return true;
    }

    /**
     * Writes the form into the cloned element and then swaps it into the document in place of the
     * original. Challenges and avoided teams are created, updated or removed to match the fields,
     * and each strategy editor saves into its own strat element.
     */
    private void enregistrerGlad()
    {
        glad.setAttribute("nom", tfNomGlad.getText());
        if( !(chkNouveau.isSelected()) )
        {
            // A new gladiator has its id attribute removed, so it shows as new again when the
            // screen is reopened.
            glad.setAttribute("id", tfNumeroGlad.getText());
        }
        else
        {
            glad.removeAttribute("id");
        }

        Element defis = Outils.premierEnfantDeNom(glad, "defis");
        if( defis == null )
        {
            appl.erreur("Pas d'élément defis sous glad ?");
        }
        defis.setAttribute("stratdedefi",
                           chkDeDefi.isSelected() ? "oui" : "non");
        defis.setAttribute("stratsidefie",
                           chkSiDefie.isSelected() ? "oui" : "non");

        // defi2 and later eviter2 are looked up before anything is removed, so each one still
        // refers to its original element if its neighbour is deleted.
        Element defi1 = Outils.premierEnfantDeNom(defis, "defi");
        Element defi2 = null;
        if( defi1 != null )
        {
            defi2 = Outils.enfantSuivantDeMemeNom(defi1);
        }

        Element eviter1 = Outils.premierEnfantDeNom(defis, "eviter");
        // A challenge is stored when black arena is chosen or a number is given. Example: Vendetta
        // with number "AB-12345" gives type="3" and id="AB-12345", while black arena gives
        // type="4" with no id.
        if( (chxDefi1.getSelectedIndex() == 3) ||
            !"".equals(tfNumDefi1.getText()) )
        {
            if( defi1 == null )
            {
                defi1 = doc.createElement("defi");
                if( eviter1 != null )
                {
                    // A new defi goes before the first eviter, so defi children stay ahead of
                    // eviter children in the order afficher reads them.
                    defis.insertBefore(defi1,eviter1);
                }
                else
                {
                    defis.appendChild(defi1);
                }
            }
            
            int type = chxDefi1.getSelectedIndex() + 1;
            defi1.setAttribute("type", ""+type);

            if( type != 4 )
            {
                defi1.setAttribute("id", tfNumDefi1.getText());
            }
            else
            {
                defi1.removeAttribute("id");
            }
        }
        else
        {
            // A blank, non-black-arena slot drops its existing defi element, if there is one.
            if( "".equals(tfNumDefi1.getText()) && (defi1 != null) )
            {
                defis.removeChild(defi1);
            }
        }
        if( (chxDefi2.getSelectedIndex() == 3) ||
            !"".equals(tfNumDefi2.getText()) )
        {
            if( defi2 == null )
            {
                defi2 = doc.createElement("defi");
                if( eviter1 != null )
                {
                    defis.insertBefore(defi2, eviter1);
                }
                else
                {
                    defis.appendChild(defi2);
                }
            }
            
            int type = chxDefi2.getSelectedIndex() + 1;
            defi2.setAttribute("type",""+type);

            if( type != 4 )
            {
                defi2.setAttribute("id",tfNumDefi2.getText());
            }
            else
            {
                defi2.removeAttribute("id");
            }
        }
        else
        {
            if( "".equals(tfNumDefi2.getText()) && (defi2 != null) )
            {
                defis.removeChild(defi2);
            }
        }

        // The second eviter is found from the first, so it exists only after an existing first
        // eviter.
        Element eviter2 = null;
        if( eviter1 != null )
        {
            eviter2 = Outils.enfantSuivantDeMemeNom(eviter1);
        }
        if( !"".equals(tfNumEviter1.getText()) )
        {
            if( eviter1 == null )
            {
                eviter1 = doc.createElement("eviter");
                // New eviter elements are appended after every defi, keeping the same child order
                // afficher expects.
                defis.appendChild(eviter1);
            }
            eviter1.setAttribute("idequipe", tfNumEviter1.getText());
        }
        else if( eviter1 != null )
        {
            defis.removeChild(eviter1);
        }

        if( !"".equals(tfNumEviter2.getText()) )
        {
            if( eviter2 == null )
            {
                eviter2 = doc.createElement("eviter");
                defis.appendChild(eviter2);
            }
            eviter2.setAttribute("idequipe", tfNumEviter2.getText());
        }
        else if( eviter2 != null )
        {
            defis.removeChild(eviter2);
        }

        // Each strategy editor copies its widgets into its own strat element inside the clone.
        affStrat1.enregistrer();
        if( affStrat2 != null )
        {
            affStrat2.enregistrer();
        }

        // Commits the edit by putting the clone at the original's place under the same parent.
        vglad.getParentNode().replaceChild(glad, vglad);
        affEquipe.afficher();
    }

    /**
     * Builds an empty gladiator: blank name and no id, so the screen opens with Nouveau checked,
     * both strategy flags "non", and one standard strategy.
     */
    public static Element creerElementGlad( Document doc )
    {
        Element glad = doc.createElement("glad");
        glad.setAttribute("nom", "");

        Element defis = doc.createElement("defis");
        defis.setAttribute("stratdedefi", "non");
        defis.setAttribute("stratsidefie", "non");
        glad.appendChild(defis);

        glad.appendChild(AffichageStrat.creerElementStrat(doc,"std"));
        return glad;
    }
}
