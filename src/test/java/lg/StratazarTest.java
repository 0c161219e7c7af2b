/*
 * Covers the initial menu, the team screen and the whole save, reopen and export cycle on the real
 * window. Tests fill the team fields, add gladiators, click Enregistrer and read the written file
 * back; others check refused input through the error list, that a refused save writes nothing, and
 * that the HTML export of a saved file holds the expected text.
 */
package lg;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JList;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

/** Le menu initial, l'écran de l'équipe, l'enregistrement, l'ouverture et l'export. */
class StratazarTest extends EcranTest {

    @Test
    void menuInitialPuisNouvelleStrategie() {
        // bouton fails the test when no button has this text, so these lookups assert that the
        // initial menu is shown.
        bouton("Ouvrir une stratégie");
        bouton("Quitter");
        cliquer("Nouvelle stratégie");
        champ("Nom du joueur:", 0);
    }

    @Test
    void nouvelleStrategieEnregistree() throws Exception {
        nouvelleEquipe();
        ajouterGlad("Spartacus");
        // A newly added gladiator starts with the Nouveau button selected.
        assertTrue(bouton("Nouveau").isSelected());
        cliquer("OK");
        enregistrer();
        assertEquals("Joueur", valeur("/strategie/joueur"));
        assertEquals("123", valeur("/strategie/joueur/@numcompte"));
        assertEquals("4", valeur("/strategie/tour/@arene"));
        assertEquals("Spartacus", valeur("/strategie/tour/glad/@nom"));
        assertEquals(List.of(), erreurs);
        // Saving is expected to bring back the initial menu.
        bouton("Ouvrir une stratégie");
    }

    @Test
    void ouvertureModificationEtReenregistrement() throws Exception {
        nouvelleEquipe();
        ajouterGlad("Spartacus");
        cliquer("OK");
        enregistrer();
        // The saved file is moved and reopened so the next save must go to the opened file without
        // asking; fichier is repointed because enregistrer reads it back.
        File ouvert = new File(dossier, "ouvert.xml");
        assertTrue(fichier.renameTo(ouvert));
        fichier = ouvert;

        appl.ouvrirFichier(ouvert);
        assertEquals("Joueur", champ("Nom du joueur:", 0).getText());
        assertEquals("123", champ("Numéro de compte:", 0).getText());
        assertEquals("Spartacus", composant(appl.getContentPane(), JList.class, null, 0)
                .getModel().getElementAt(0));
        champ("Numéro de l'arène:", 0).setText("7");
        enregistrer();
        assertEquals("7", valeur("/strategie/tour/@arene"));

        // relu et réécrit sans changement, le fichier reste le même
        byte[] premier = Files.readAllBytes(ouvert.toPath());
        // Reopening and saving unchanged must give the same bytes, which relies on the unindented
        // output of enregistrerFichier.
        appl.ouvrirFichier(ouvert);
        enregistrer();
        assertArrayEquals(premier, Files.readAllBytes(ouvert.toPath()));

        // An unreadable file gives one error and leaves the initial menu on screen.
        Files.writeString(ouvert.toPath(), "pas du XML");
        appl.ouvrirFichier(ouvert);
        assertEquals(1, erreurs.size());
        bouton("Ouvrir une stratégie");
    }

    @Test
    void equipeRefuseeSansEcriture() {
        nouvelleEquipe();
        champ("Numéro de compte:", 0).setText("abc");
        // The first save stops on the account number and the second, with a valid number, on the
        // empty team; neither writes the file.
        cliquer("Enregistrer");
        champ("Numéro de compte:", 0).setText("123");
        cliquer("Enregistrer");
        assertEquals(List.of("Le numéro de compte doit être un entier",
                "Il faut au moins un gladiateur"), erreurs);
        assertFalse(fichier.exists());
    }

    @Test
    void listeDesGladiateurs() {
        nouvelleEquipe();
        ajouterGlad("Spartacus");
        cliquer("OK");
        ajouterGlad("Crixus");
        cliquer("OK");
        ajouterGlad("Abandonné");
        // Annuler on a new gladiator adds nothing, so Crixus stays at index 1.
        cliquer("Annuler");
        editerGlad(1);
        assertEquals("Crixus", champ("Nom du gladiateur:", 0).getText());
        cliquer("Annuler");
        editerGlad(0);
        cliquer("Annuler");
        JList liste = composant(appl.getContentPane(), JList.class, null, 0);
        liste.setSelectedIndex(0);
        // Deleting index 0 leaves only Crixus.
        cliquer("Supprimer");
        assertEquals(1, liste.getModel().getSize());
        assertEquals("Crixus", liste.getModel().getElementAt(0));
    }

    @Test
    void exportHtml() throws Exception {
        nouvelleEquipe();
        ajouterGlad("Spartacus");
        champ("Numéro:", 1).setText("3-21");
        champ("Eviter l'équipe numéro:", 0).setText("77");
        cliquer("Stratégie de défi");
        choix("Armure:", 0).setSelectedIndex(6);
        choix("Heaume:", 0).setSelectedIndex(4);
        choix("Entraînement:", 0).setSelectedIndex(5);
        choix("Légère (0, ", 0).setSelectedItem("Marteau");
        choix("Réserve 2", 1).setSelectedItem("Grand Bouclier");
        choix("Desp", 3).setSelectedIndex(3);
        cliquer("OK");
        ajouterGlad("Crixus");
        cliquer("OK");
        enregistrer();

        // comme AffichageEquipe.exporter
        StringWriter html = new StringWriter();
        // Applies the same stylesheet resource to the saved document.
        TransformerFactory.newInstance().newTransformer(new StreamSource(
                AffichageEquipe.class.getClassLoader().getResourceAsStream("strat_vers_html.xsl")))
                .transform(new DOMSource(enregistre), new StreamResult(html));
        // The output writes some accented letters as HTML entities; replacing them lets the
        // expected strings use plain letters.
        String texte = html.toString().replace("&eacute;", "é").replace("&egrave;", "è")
                .replace("&icirc;", "î");
        for (String attendu : new String[] { "Nom du joueur: Joueur", "Numéro de compte: 123",
                "Numéro de l'arène: 4", "Gladiateur Spartacus", "Gladiateur Crixus",
                "Défi de type 1, numéro: 3-21", "Eviter l'équipe numéro: 77",
                "Stratégie de défi: oui", "Stratégie si défié: non", "Stratégie def",
                "Armure: 6", "Heaume: 4", "Entraînement: 5", "Moyenne (9, 12)",
                "<td>21</td><td>0</td>", "<td>0</td><td>53</td>",
                "<td>D</td><td>1</td><td>1</td><td>1</td><td>1</td><td>1</td><td>0</td><td>3</td>" }) {
            // The expected text is the failure message, so a failure names the fragment not found.
            assertTrue(texte.contains(attendu), attendu);
        }
    }
}
