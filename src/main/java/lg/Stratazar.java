package lg;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Fenêtre principale de l'application : menu initial, ouverture et
 * enregistrement des fichiers de stratégie.
 */
public class Stratazar extends JFrame {
    /** document contenant la stratégie en cours d'édition */
    private Document doc;

    /**
     * Crée la fenêtre de l'application.
     */
    public Stratazar() {
        // Closing the window ends the JVM, not just this frame.
        super("Stratazar");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    /**
     * Lance l'application.
     * @param args arguments de la ligne de commande (non utilisés)
     */
    public static void main(String[] args) {
        // Swing components are built and shown on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Stratazar appl = new Stratazar();
                // The menu is built before setVisible, so the first pack sizes the window to the
                // three buttons.
                appl.affichageMenuInitial();
                appl.setVisible(true);
            }
        });
    }

    /**
     * Gère l'affichage du menu initial.
     */
    public void affichageMenuInitial() {
        JPanel contentPane = (JPanel) getContentPane();
        // The pane may still hold another screen. Clearing it lets this method be called again to
        // bring back the menu.
        contentPane.removeAll();

        // One row per button, with 5-pixel gaps.
        contentPane.setLayout(new GridLayout(3, 1, 5, 5));
        contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JButton boutonNouvelle = new JButton(new AbstractAction(
                "Nouvelle stratégie") {
            public void actionPerformed(ActionEvent event) {
                try {
                    // On failure, doc keeps its previous value and the screen does not change.
                    doc = DocumentBuilderFactory.newInstance()
                            .newDocumentBuilder().newDocument();
                } catch (Exception e) {
                    erreur(e.getMessage());
                    return;
                }
                // Every XPath the program reads starts at this root, "/strategie".
                Element racine = doc.createElement("strategie");
                doc.appendChild(racine);
                // There is no file yet (null).
                new AffichageEquipe(Stratazar.this, null, doc, racine).afficher();
            }
        });
        contentPane.add(boutonNouvelle);
        contentPane.add(new JButton(new AbstractAction("Ouvrir une stratégie") {
            public void actionPerformed(ActionEvent event) {
                FileDialog fd = new FileDialog(Stratazar.this, null, FileDialog.LOAD);
                fd.setVisible(true);
                // getFile renvoie null si l'utilisateur annule
                if (fd.getFile() != null) {
                    ouvrirFichier(new File(fd.getDirectory(), fd.getFile()));
                }
            }
        }));
        contentPane.add(new JButton(new AbstractAction("Quitter") {
            public void actionPerformed(ActionEvent event) {
                System.exit(0);
            }
        }));

        // Enter triggers "Nouvelle stratégie".
        getRootPane().setDefaultButton(boutonNouvelle);
        ajusterTailleFenetre();
    }

    /**
     * Ouvre un fichier de stratégie et affiche l'écran de l'équipe.
     * @param fichier fichier XML de la stratégie
     */
    public void ouvrirFichier(File fichier) {
        try {
            // If parsing fails, doc is not replaced and only the error is shown.
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(fichier);
        } catch (Exception e) {
            erreur("Erreur à l'ouverture: " + e.getMessage());
            return;
        }
        // The document element is taken whatever its name.
        new AffichageEquipe(this, fichier, doc, doc.getDocumentElement()).afficher();
    }

    /**
     * Enregistre la stratégie en cours d'édition.
     * @param fichier fichier où écrire, ou null pour le demander
     * @return true si le fichier a été écrit
     */
    public boolean enregistrerFichier(File fichier) {
        // With null, the user picks the file. Cancelling returns false and writes nothing.
        if (fichier == null) {
            FileDialog fd = new FileDialog(this, null, FileDialog.SAVE);
            fd.setVisible(true);
            if (fd.getFile() == null) return false;
            fichier = new File(fd.getDirectory(), fd.getFile());
        }
        // Sans indentation, un fichier relu puis réécrit reste identique.
        try (FileOutputStream fos = new FileOutputStream(fichier)) {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // The file is written and declared as UTF-8 whatever the platform default.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // The identity transformer writes doc exactly as it is in memory.
            transformer.transform(new DOMSource(doc), new StreamResult(fos));
            return true;
        } catch (Exception e) {
            erreur("Erreur à l'enregistrement: " + e.getMessage());
            return false;
        }
    }

    /**
     * Affiche un message d'erreur.
     * @param message le message
     */
    public void erreur(String message) {
        // The dialog is modal, so this returns only after the user closes it.
        JOptionPane.showMessageDialog(this, message, "Erreur",
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Ajuste la fenêtre à son nouveau contenu.
     */
    public void ajusterTailleFenetre() {
        // pack resizes the frame to the preferred size of its new content.
        pack();
        repaint();
    }

    /**
     * Rend le panneau et les panneaux qu'il contient transparents.
     * @param panel le panneau
     */
    public void rendreTransparent(JPanel panel) {
        panel.setOpaque(false);
        // Only chains of JPanel are followed. Panels inside any other container stay opaque.
        for (Component fils : panel.getComponents()) {
            if (fils instanceof JPanel) {
                rendreTransparent((JPanel) fils);
            }
        }
    }
}
