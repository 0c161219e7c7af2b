package lg;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import javax.swing.AbstractButton;
import javax.swing.CellRendererPane;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * Base des tests : une vraie fenêtre Stratazar, pilotée sur le fil de Swing par les libellés
 * de ses écrans. Les erreurs sont notées au lieu d'être affichées, et un enregistrement sans
 * fichier écrit dans "strat.xml" au lieu d'ouvrir la boîte de dialogue.
 */
@ExtendWith(EcranTest.SurFilSwing.class)
abstract class EcranTest {
    /**
     * JUnit gives each test a new empty directory.
     */
    @TempDir
    File dossier;
    File fichier;
    final List<String> erreurs = new ArrayList<>();
    Stratazar appl;
    /** dernier document écrit par Enregistrer */
    Document enregistre;

    @BeforeEach
    void ouvrirFenetre() {
        fichier = new File(dossier, "strat.xml");
        // Errors are recorded instead of shown. A null file becomes strat.xml, so no dialog blocks
        // the Swing thread.
        appl = new Stratazar() {
            @Override
            public void erreur(String message) {
                erreurs.add(message);
            }

            @Override
            public boolean enregistrerFichier(File choisi) {
                // A file given explicitly is kept. An opened strategy is rewritten in its own
                // file.
                return super.enregistrerFichier(choisi != null ? choisi : fichier);
            }
        };
        // The frame is never made visible, yet its components exist and can be clicked.
        appl.affichageMenuInitial();
    }

    @AfterEach
    void fermerFenetre() {
        appl.dispose();
    }

    /** Nouvelle stratégie du joueur "Joueur", compte 123, arène 4. */
    void nouvelleEquipe() {
        cliquer("Nouvelle stratégie");
        champ("Nom du joueur:", 0).setText("Joueur");
        champ("Numéro de compte:", 0).setText("123");
        champ("Numéro de l'arène:", 0).setText("4");
    }

    /** Ajoute un gladiateur nouveau (sans numéro) et laisse son écran ouvert. */
    void ajouterGlad(String nom) {
        cliquer("Ajouter");
        champ("Nom du gladiateur:", 0).setText(nom);
    }

    /** Ouvre l'écran du gladiateur de rang donné dans la liste de l'équipe. */
    void editerGlad(int rang) {
        composant(appl.getContentPane(), JList.class, null, 0).setSelectedIndex(rang);
        cliquer("Editer");
    }

    /** Clique sur Enregistrer et relit le fichier écrit. */
    void enregistrer() throws Exception {
        cliquer("Enregistrer");
        // The file is parsed again, so the checks see what was written and not the in-memory
        // document.
        enregistre = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fichier);
    }

    /** Valeur d'une expression XPath dans le dernier fichier enregistré. */
    String valeur(String xpath) throws Exception {
        // As a string, a missing node gives "" and count() of nothing gives "0".
        return XPathFactory.newInstance().newXPath().evaluate(xpath, enregistre);
    }

    /** Valeurs des chemins XPath pris sous base, séparées par des espaces. */
    String valeurs(String base, String... chemins) throws Exception {
        StringJoiner texte = new StringJoiner(" ");
        for (String chemin : chemins) {
            texte.add(valeur(base + chemin));
        }
        return texte.toString();
    }

    void cliquer(String libelle) {
        // The action runs at once on the calling thread, which here is the Swing thread.
        bouton(libelle).doClick(0);
    }

    AbstractButton bouton(String libelle) {
        for (Component c : composants(appl.getContentPane())) {
            if (c instanceof AbstractButton && libelle.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
        }
        // fail throws. The return only satisfies the type.
        return fail("bouton absent: " + libelle);
    }

    JTextField champ(String libelle, int rang) {
        return composant(appl.getContentPane(), JTextField.class, libelle, rang);
    }

    /** Liste de choix de la première stratégie, après le libellé donné. */
    JComboBox choix(String libelle, int rang) {
        return composant(onglet(0), JComboBox.class, libelle, rang);
    }

    /** Champ de saisie de la première stratégie, après le libellé donné. */
    JTextField saisie(String libelle, int rang) {
        return composant(onglet(0), JTextField.class, libelle, rang);
    }

    /** Panneau de l'onglet de stratégie de rang donné. */
    Container onglet(int rang) {
        return (Container) composant(appl.getContentPane(), JTabbedPane.class, null, 0)
                .getComponentAt(rang);
    }

    /**
     * Le composant du type donné de rang donné (à partir de 0) qui suit, dans l'ordre de
     * l'écran, le premier libellé de ce texte (ou le début si le libellé est null).
     */
    <T> T composant(Container racine, Class<T> type, String libelle, int rang) {
        boolean vu = libelle == null;
        for (Component c : composants(racine)) {
            // Short-circuit: rang drops only for components of the right type after the label.
            // With rang 1, the second match is returned.
            if (vu && type.isInstance(c) && rang-- == 0) {
                return type.cast(c);
            }
            // The check comes after the test above, so the label itself is never returned. libelle
            // is read only while vu is false, so a null label is never dereferenced.
            vu = vu || c instanceof JLabel && libelle.equals(((JLabel) c).getText());
        }
        return fail(type.getSimpleName() + " absent après " + libelle);
    }

    private static List<Component> composants(Container racine) {
        List<Component> liste = new ArrayList<>();
        for (Component c : racine.getComponents()) {
            liste.add(c);
            // Renderer components under a CellRendererPane are skipped, so they can never match a
            // label or a type.
            if (c instanceof Container && !(c instanceof CellRendererPane)) {
                liste.addAll(composants((Container) c));
            }
        }
        return liste;
    }

    /** Exécute les tests sur le fil de Swing, comme les actions de l'utilisateur. */
    static class SurFilSwing implements InvocationInterceptor {
        @Override
        public void interceptBeforeEachMethod(Invocation<Void> invocation,
                ReflectiveInvocationContext<Method> contexte, ExtensionContext extension)
                throws Throwable {
            surFilSwing(invocation);
        }

        @Override
        public void interceptTestMethod(Invocation<Void> invocation,
                ReflectiveInvocationContext<Method> contexte, ExtensionContext extension)
                throws Throwable {
            surFilSwing(invocation);
        }

        private static void surFilSwing(Invocation<Void> invocation) throws Throwable {
            // The lambda needs an effectively final holder for the failure.
            Throwable[] echec = new Throwable[1];
            SwingUtilities.invokeAndWait(() -> {
                try {
                    // Catching here keeps the original exception instead of the
                    // InvocationTargetException that invokeAndWait would throw.
                    invocation.proceed();
                } catch (Throwable t) {
                    echec[0] = t;
                }
            });
            if (echec[0] != null) {
                // The failure is rethrown on the JUnit thread, so the test fails with it.
                throw echec[0];
            }
        }
    }
}
