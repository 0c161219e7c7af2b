package lg;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Classe gérant l'affichage d'une équipe, avec gestions des personnages.
 */
public class AffichageEquipe {
    /** application considérée */
    private Stratazar appl;
    /** fichier en cours d'édition */
    private File fichierXML;
    /** document contenant la structure de la stratégie */
    private Document doc;
    /** élément racine de la stratégie */
    private Element racine;
   
    /** element correspondant à la tour d'observation */
    private Element tour;
    /** champ de saisie du nom du joueur */
    private JTextField tfNomJoueur;
    /** champ de saisie du numéro de compte */
    private JTextField tfNumCompte;
    /** champ de saisie du numéro d'arène */
    private JTextField tfNumeroArene;
    /** liste de la saisie des gladiateurs */
    private JList listeGlads;
    /** écran des gladiateurs de cette équipe */
    private AffichageGlad affGlad;
    

    /**
     * Crée un objet d'affichage d'équipe.
     * @param appl application considérée
     * @param fichierXML fichier stockant l'équipe
     * @param doc document contenant la stratégie
     * @param racine élément racine de la stratégie
    */
    public AffichageEquipe(Stratazar appl, File fichierXML,
            Document doc, Element racine) {
        this.appl = appl;
        this.fichierXML = fichierXML;
        this.doc = doc;
        this.racine = racine;
    }

    /**
     * Gère l'affichage de la fenêtre d'édition des équipes.
     */
    public void afficher() {
        JPanel contentPane = (JPanel) appl.getContentPane();
        // The screen is rebuilt from scratch on each call, so earlier panels and listeners are
        // dropped before the new layout is built.
        contentPane.removeAll();
        
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        // zone surnom du joueur
        JPanel panel = new JPanel(new GridLayout(2, 1) );
        panel.setBorder(BorderFactory.createTitledBorder("Joueur"));
        contentPane.add(panel);
       
        // nom du joueur de la stratégie
        JPanel panelNom = new JPanel(new FlowLayout(FlowLayout.LEFT) );
        Element nomJoueur = null;
        if (doc != null) {
            nomJoueur = Outils.premierEnfantDeNom(racine, "joueur");
        }
        panelNom.add(new JLabel("Nom du joueur:"));
        this.tfNomJoueur = new JTextField(25);
        if (nomJoueur != null) {
            tfNomJoueur.setText(Outils.getValeurElement(nomJoueur));
        }
        panelNom.add(tfNomJoueur);
        panel.add(panelNom);
               
        // numéro de compte du joueur
        JPanel panelCompte = new JPanel (new FlowLayout(FlowLayout.LEFT) );
        panelCompte.add(new JLabel("Numéro de compte:"));
        this.tfNumCompte = new JTextField(5);
        if (nomJoueur != null) {
            tfNumCompte.setText(nomJoueur.getAttribute("numcompte"));
        }
        panelCompte.add(tfNumCompte);
        panel.add(panelCompte);
      
        // numéro d'arène de la stratégie
        JPanel panelArene = new JPanel (new FlowLayout(FlowLayout.LEFT) );
        if (doc != null) {
            tour = Outils.premierEnfantDeNom(racine, "tour");
        } else {
            tour = null;
        }
        panelArene.add(new JLabel("Numéro de l'arène:"));
        tfNumeroArene = new JTextField(5);
        if (tour != null) {
            tfNumeroArene.setText(tour.getAttribute("arene"));
        }
        panelArene.add(tfNumeroArene);
        contentPane.add(panelArene);
        
        // zone de la liste de gladiateurs
        JPanel panelGlads = new JPanel(new BorderLayout() );
        panelGlads.setBorder(BorderFactory.createTitledBorder("Gladiateurs"));
        contentPane.add(panelGlads);
        
        // liste des gladiateurs
        listeGlads = new JList();
        reconstruireListeGlads();
        listeGlads.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listeGlads.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                if (event.getClickCount() == 2) {
                    editerGlad(listeGlads.locationToIndex(event.getPoint()));
                }
            }
        });
        JScrollPane scrollGlads = new JScrollPane(listeGlads);
        scrollGlads.setPreferredSize(new Dimension(300, 150));
        panelGlads.add(scrollGlads, BorderLayout.CENTER);
        JPanel listePanel = new JPanel();
        listePanel.setLayout(new BoxLayout(listePanel, BoxLayout.Y_AXIS) );
        
        // actions sur la liste des gladiateurs
        listePanel.add(new JButton(new AbstractAction("Ajouter") {
            public void actionPerformed(ActionEvent event) {
                // Form values are copied into the XML before leaving this screen, because the
                // gladiator screen replaces the content pane and the text fields are rebuilt from
                // the document on return.
                enregistrerEquipe();
                ajouterGlad();
            }
        }));
        listePanel.add(new JButton(new AbstractAction("Editer") {
            public void actionPerformed(ActionEvent event){
                enregistrerEquipe();
                editerGlad(listeGlads.getSelectedIndex());
            }
        }));        
        listePanel.add(new JButton(new AbstractAction("Supprimer") {
            public void actionPerformed(ActionEvent event) {
                // Unlike Ajouter and Editer, the fields are not saved first, since deleting stays
                // on this screen and the fields are left as typed.
                supprimerGlad(listeGlads.getSelectedIndex());
            }
        }));
        panelGlads.add(listePanel, BorderLayout.EAST);
        
        // actions de l'écran
        JPanel boutonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        boutonsPanel.add(new JButton(new AbstractAction(
                "Exporter en HTML") {
            public void actionPerformed(ActionEvent event) {
                enregistrerEquipe();
                exporter();
            }
        }));
        boutonsPanel.add(new JButton(new AbstractAction("Annuler") {
            public void actionPerformed(ActionEvent event){
                appl.affichageMenuInitial();
            }
        }));
        JButton boutonPourDefaut = new JButton(new AbstractAction(
                "Enregistrer") {
            public void actionPerformed(ActionEvent event){
                // The file is only written after validation and after the fields are copied into
                // the document. The menu is shown again only if writing succeeded, so a failed
                // save keeps the user's input on screen.
                if (verifier()) {
                    enregistrerEquipe();
                    if (appl.enregistrerFichier(fichierXML)) {
                        appl.affichageMenuInitial();
                    }
                }
            }
        });
        boutonsPanel.add(boutonPourDefaut);
        contentPane.add(boutonsPanel);
        
        appl.getRootPane().setDefaultButton(boutonPourDefaut);
        appl.ajusterTailleFenetre();
        tfNomJoueur.requestFocus();
    }

    /**
     * Reconstruit la liste des gladiateurs affichée.
     */
    private void reconstruireListeGlads() {
        // The list shows only the "nom" attribute. Entries are matched to elements by position,
        // not by name, so two gladiators with the same name stay distinct.
        Vector data = new Vector();
        if (tour != null) {
            for (Node fils = tour.getFirstChild(); fils != null; 
                    fils = fils.getNextSibling()) {
                if ( (fils instanceof Element)
                        && "glad".equals(fils.getNodeName())) {
                    data.add(((Element) fils).getAttribute("nom"));
                }
            }
        }
        listeGlads.setListData(data);
    }

    /**
     * Ajoute un gladiateur.
     */
    private void ajouterGlad() {
        if (tour == null) {
            tour = doc.createElement("tour");
            racine.appendChild(tour);
        }
        Element elem = AffichageGlad.creerElementGlad(doc);
        tour.appendChild(elem);
        reconstruireListeGlads();
        // The new element is already attached to the tree before editing, so the list shows it
        // even if the edit screen is left without changes.
        editerGlad(elem, true);
    }

    /**
     * Trouve le n-ième gladiateur de la liste
     * @param index numéro du gladiateur
     */
    private Element trouverGlad(int index) {
        // An index of -1 comes from getSelectedIndex when nothing is selected, or from
        // locationToIndex on an empty list; both end as a no-op for the callers.
        if (index == -1) return null;
        if (tour == null) return null;
        // Only "glad" elements are counted, so text nodes and other children between them do not
        // shift the index. For example, with children [text, glad A, other, glad B], index 1
        // returns B. This keeps the order in step with reconstruireListeGlads.
        int j = 0;
        for (Node fils = tour.getFirstChild(); fils != null; 
                fils = fils.getNextSibling()) {
            if ( (fils instanceof Element) 
                    && "glad".equals(fils.getNodeName())) {
                if (j == index) {
                    return (Element) fils;
                }
                ++j;
            }
        }
        return null;
    }
    
    /**
     * Edite un gladiateur de la liste
     * @param index numéro du gladiateur
     */
    private void editerGlad(int index) {
        Element elem = trouverGlad(index);
        if (elem == null) return;
        editerGlad(elem, false);
    }
    
    /**
     * Edite un gladiateur
     * @param elem noeud du gladiateur
     * @param nouveau indique si on vient de le créer
     */
    private void editerGlad(Element elem, boolean nouveau) {
        affGlad = new AffichageGlad(appl, this, doc, elem, nouveau);
        affGlad.afficher();
    }

    /**
     * Supprime un gladiateur de la liste
     * @param index numéro du gladiateur
     */
    private void supprimerGlad(int index) {
        Element elem = trouverGlad(index);
        if (elem == null) return;
        // A non-null result from trouverGlad implies tour is not null, since trouverGlad returns
        // null when tour is null.
        tour.removeChild(elem);
        reconstruireListeGlads();
    }

    /**
     * Vérifie la validité des valeurs entrées, et met le focus sur le premier
     * élément incorrect.
     * @return true si les valeurs sont valides
     */
    private boolean verifier() {
        // Both numbers are checked before the gladiator count, so focus goes to the first wrong
        // field in screen order.
        if (!Outils.estUnEntierPositif(tfNumCompte.getText())) {
            appl.erreur("Le numéro de compte doit être un entier");
            tfNumCompte.requestFocus();
            return false;
        }
        if (!Outils.estUnEntierPositif(tfNumeroArene.getText())) {
            appl.erreur("Le numéro de l'arène doit être un entier");
            tfNumeroArene.requestFocus();
            return false;
        }

        // At least one "glad" child of the tour is required; trouverGlad(0) returns null when the
        // tour is missing too.
        if (trouverGlad(0) == null) {
            appl.erreur("Il faut au moins un gladiateur");
            return false;
        }
        
        return true;
    }

    /**
     * Recopie les informations rentrées dans la structure XML
     */
    private void enregistrerEquipe() {
        // The existing "joueur" and "tour" elements are reused when present, so repeated saves
        // never create duplicate children. The player name is stored as element text, while the
        // account number is an attribute.
        Element nom = Outils.premierEnfantDeNom(racine, "joueur");
        if (nom == null) {
            nom = doc.createElement("joueur");
            racine.appendChild(nom);
        }
        Outils.setValeurElement(doc, nom, tfNomJoueur.getText());
        nom.setAttribute("numcompte", tfNumCompte.getText());
        
        // tour is looked up again instead of trusting the field, so it always points at the first
        // "tour" child of racine after a save.
        tour = Outils.premierEnfantDeNom(racine, "tour");
        if (tour == null) {
            tour = doc.createElement("tour");
            racine.appendChild(tour);
        }
        tour.setAttribute("arene", tfNumeroArene.getText());        
    }

    /**
     * Exporte la stratégie courante en HTML.
     * On utilise la transformation XSL décrite dans le fichier
     * "strat_vers_html.xsl".
     */
    private void exporter() {
        // choix du fichier d'export
        File fichier = fichierHTML();
        if (fichier == null) return;
        
        // The stylesheet is loaded from the classpath, not from disk. If the resource is
        // absent, the stream is null and the failure is reported by the catch block below.
        try (InputStream inputStream = AffichageEquipe.class.getClassLoader()
                    .getResourceAsStream("strat_vers_html.xsl")) {
            // utilisation d'XSL
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer(
                    new StreamSource(inputStream));
            DOMSource domSource = new DOMSource(this.doc);
            // Both streams are closed whatever happens. Any exception, including one from the
            // transformer, is shown to the user instead of being thrown.
            try (FileOutputStream fos = new FileOutputStream(fichier)) {
                StreamResult sr = new StreamResult(fos);
                transformer.transform(domSource, sr);
            }
        } catch(Exception e) {
            appl.erreur("Erreur à l'export: " + e.getMessage());
        }
    }

    /**
     * Demande à l'utilisateur le nom d'un fichier HTML
     */
    private File fichierHTML() {
        FileDialog fd = new FileDialog(appl, null, FileDialog.SAVE);
        if (fichierXML != null) {
            fd.setDirectory(fichierXML.getParent());
            String nom = fichierXML.getName();
            // The suggested name swaps the last extension for "_html.html". For example,
            // "equipe.xml" becomes "equipe_html.html", and "equipe" becomes "equipe_html.html".
            int pos = nom.lastIndexOf('.');
            String nomHTML;
            if (pos == -1) {
                nomHTML = nom + "_html.html";
            } else {
                nomHTML = nom.substring(0, pos) + "_html.html";
            }
            fd.setFile(nomHTML);
        }
        fd.setVisible(true);
        // getFile returns null when the dialog is cancelled, and the export is then skipped.
        String nom = fd.getFile();
        if (nom != null) {
            File fichier = new File(fd.getDirectory(), nom);
            // The overwrite question is only asked when ".html" is appended here. In that case the
            // dialog never saw the final name, so it could not warn about an existing file.
            if (fichier.getName().indexOf('.') == -1) {
                // si l'utilisateur n'a pas mis d'extension, on la rajoute
                // .html
                fichier = new File(fichier.getPath() + ".html");
                if (fichier.exists()) {
                    int res = JOptionPane.showConfirmDialog(appl,
                            "Remplacer le fichier existant ?",
                            "", JOptionPane.YES_NO_OPTION);
                    // Only an explicit "No" cancels; closing the confirmation dialog returns
                    // CLOSED_OPTION and the file is still overwritten.
                    if (res == JOptionPane.NO_OPTION) {
                        return null;
                    }
                }
            }
            return fichier;
        } else {
            return null;
        }
    }
}
