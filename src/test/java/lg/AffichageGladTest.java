/*
 * Drives the gladiator screen of the real window: each test creates a team, adds a gladiator,
 * fills fields found by the label before them, clicks OK and saves, then reads the written XML
 * back with XPath. Refused input is checked through the recorded errors, and reopening the saved
 * file shows that refused or cancelled edits leave it unchanged.
 */
package lg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** L'écran du gladiateur et ses panneaux de stratégie, gardés par OK puis enregistrés. */
class AffichageGladTest extends EcranTest {
    /**
     * First gladiator of the saved file; the XPath checks below start here.
     */
    private static final String GLAD = "/strategie/tour/glad";

    /**
     * Challenge choice of given rank after the gladiator name label: rank 0 is the first
     * challenge, rank 1 the second.
     */
    private JComboBox defi(int rang) {
        return composant(appl.getContentPane(), JComboBox.class, "Nom du gladiateur:", rang);
    }

    @Test
    void champsDuGladiateur() throws Exception {
        nouvelleEquipe();
        ajouterGlad("Spartacus");
        cliquer("Nouveau");
        champ("Numéro:", 0).setText("12-345");
        defi(0).setSelectedItem("Vendetta");
        champ("Numéro:", 1).setText("3-21");
        champ("Numéro:", 2).setText("4-5");
        champ("Eviter l'équipe numéro:", 0).setText("7");
        champ("Eviter l'équipe numéro:", 1).setText("8");
        cliquer("OK");
        enregistrer();
        assertEquals("12-345", valeur(GLAD + "/@id"));
        // Vendetta in the first challenge is expected to save type 3, and the untouched second
        // challenge type 1.
        assertEquals("3 3-21 1 4-5 7 8", valeurs(GLAD + "/defis/", "defi[1]/@type",
                "defi[1]/@id", "defi[2]/@type", "defi[2]/@id", "eviter[1]/@idequipe",
                "eviter[2]/@idequipe"));

        // numéros refusés : le document ne change pas
        appl.ouvrirFichier(fichier);
        editerGlad(0);
        champ("Nom du gladiateur:", 0).setText("Crixus");
        // abc fails the AA-NNNN form and x is not an integer; each OK is refused with one message,
        // and Annuler then drops the whole edit, new name included.
        champ("Numéro:", 1).setText("abc");
        cliquer("OK");
        champ("Numéro:", 1).setText("3-21");
        champ("Eviter l'équipe numéro:", 0).setText("x");
        cliquer("OK");
        cliquer("Annuler");
        assertEquals(List.of("Le premier défi n'a pas un numéro de glad sous la forme AA-NNNN",
                "Le numéro de la première équipe à éviter doit être un entier"), erreurs);

        // Nouveau then OK removes the gladiator number: the name and the avoided team stay, but no
        // @id is left.
        editerGlad(0);
        cliquer("Nouveau");
        cliquer("OK");
        enregistrer();
        assertEquals("Spartacus", valeur(GLAD + "/@nom"));
        assertEquals("7", valeur(GLAD + "/defis/eviter[1]/@idequipe"));
        assertEquals("0", valeur("count(" + GLAD + "/@id)"));
    }

    @Test
    void areneNoire() throws Exception {
        nouvelleEquipe();
        ajouterGlad("Spartacus");
        champ("Numéro:", 1).setText("3-21");
        // Arène noire in the second challenge also switches the first, and empties and disables
        // both number fields.
        defi(1).setSelectedItem("Arène noire");
        assertEquals("Arène noire", defi(0).getSelectedItem());
        for (int rang = 1; rang <= 2; rang++) {
            assertEquals("", champ("Numéro:", rang).getText());
            assertFalse(champ("Numéro:", rang).isEnabled());
        }
        cliquer("OK");

        editerGlad(0);
        assertFalse(champ("Numéro:", 1).isEnabled());
        // Vendetta in the first challenge resets the second to Défi Normal and re-enables both
        // fields; Annuler drops this, so both saved types stay 4 with no id.
        defi(0).setSelectedItem("Vendetta");
        assertEquals("Défi Normal", defi(1).getSelectedItem());
        assertTrue(champ("Numéro:", 1).isEnabled() && champ("Numéro:", 2).isEnabled());
        cliquer("Annuler");

        enregistrer();
        assertEquals("4 4", valeurs(GLAD + "/defis/", "defi[1]/@type", "defi[2]/@type"));
        assertEquals("0", valeur("count(" + GLAD + "/defis/defi/@id)"));
    }

    @Test
    void strategiesDeDefi() throws Exception {
        nouvelleEquipe();
        ajouterGlad("Spartacus");
        JTabbedPane onglets = composant(appl.getContentPane(), JTabbedPane.class, null, 0);
        // The toggle adds a second tab; the copy buttons carry armour index 2 out and helmet index
        // 3 back, so both strats save 2 and 3.
        cliquer("Stratégie de défi");
        assertEquals(2, onglets.getTabCount());
        choix("Armure:", 0).setSelectedIndex(2);
        cliquer("Copier vers deuxième strat");
        Container deuxieme = onglet(1);
        assertEquals(2, composant(deuxieme, JComboBox.class, "Armure:", 0).getSelectedIndex());
        composant(deuxieme, JComboBox.class, "Heaume:", 0).setSelectedIndex(3);
        cliquer("Copier depuis la deuxième strat");
        assertEquals(3, choix("Heaume:", 0).getSelectedIndex());
        cliquer("OK");
        enregistrer();
        assertEquals("oui", valeur(GLAD + "/defis/@stratdedefi"));
        assertEquals("std 2 3 def 2 3", valeurs(GLAD + "/strat", "[1]/@type",
                "[1]/@armure", "[1]/@heaume", "[2]/@type", "[2]/@armure", "[2]/@heaume"));

        // la strat retirée n'est plus vérifiée
        appl.ouvrirFichier(fichier);
        editerGlad(0);
        onglets = composant(appl.getContentPane(), JTabbedPane.class, null, 0);
        // 0 is put in the second tab, then that tab is removed; no error and a single saved strat
        // show that the removed tab is neither checked nor written.
        composant(onglet(1), JTextField.class, "1", 0).setText("0");
        cliquer("Stratégie de défi");
        assertEquals(1, onglets.getTabCount());
        cliquer("OK");
        enregistrer();
        assertEquals(List.of(), erreurs);
        assertEquals("non", valeur(GLAD + "/defis/@stratdedefi"));
        assertEquals("1", valeur("count(" + GLAD + "/strat)"));
    }

    @Test
    void armes() throws Exception {
        nouvelleEquipe();
        ajouterGlad("Spartacus");
        choix("Légère (0, ", 1).setSelectedItem("Dague");
        // A two-handed sword as main light weapon resets the secondary light weapon to - and
        // disables it.
        choix("Légère (0, ", 0).setSelectedItem("Epée à Deux Mains");
        assertEquals("-", choix("Légère (0, ", 1).getSelectedItem());
        assertFalse(choix("Légère (0, ", 1).isEnabled());

        saisie("Légère (0, ", 0).setText("10");
        // The label after Moyenne ( shows the light maximum plus one, 10 giving 11; a medium
        // maximum of 10 is then refused as not above it.
        assertEquals("11", composant(onglet(0), JLabel.class, "Moyenne (", 0).getText());
        saisie("Moyenne (", 0).setText("10");
        cliquer("OK");
        assertEquals(List.of("Le poids maxi pour les armes moyennes doit être supérieur "
                + "au poids maxi pour les armes légères"), erreurs);

        saisie("Moyenne (", 0).setText("15");
        choix("Moyenne (", 0).setSelectedItem("Marteau");
        choix("Réserve 1", 0).setSelectedItem("Marteau");
        cliquer("OK");
        enregistrer();
        // Expected codes: two-handed sword 17, blank secondary 0, and Marteau 21 both as medium
        // main weapon and first reserve.
        assertEquals("10 17 0 15 21 21", valeurs(GLAD + "/strat/armement/", "legere/@max",
                "legere/armes/@principale", "legere/armes/@secondaire", "moyenne/@max",
                "moyenne/armes/@principale", "reserve[1]/@principale"));
    }

    @Test
    void equipementEtTactiques() throws Exception {
        nouvelleEquipe();
        ajouterGlad("Spartacus");
        choix("Armure:", 0).setSelectedIndex(3);
        choix("Heaume:", 0).setSelectedIndex(2);
        choix("Entraînement:", 0).setSelectedIndex(5);

        // Each field after label 2 gets in turn a refused value (11 above 10, 0 below 1, abc not
        // an integer), OK reports it, then the field is set to 5, 6 or 7 before the next one.
        String[] champs = { "11", "0", "abc" };
        for (int rang = 0; rang < 3; rang++) {
            saisie("2", rang).setText(champs[rang]);
            cliquer("OK");
            saisie("2", rang).setText("" + (rang + 5));
        }
        assertEquals(List.of("L'effort offensif doit être un entier de 1 à 10",
                "Le niveau d'activité doit être un entier de 1 à 10",
                "La volonté de tuer doit être un entier de 1 à 10"), erreurs);

        // These choices save their index plus one: indexes 2, 1, 4, 3 give zc 3, zp 2, to 4, td 3.
        choix("2", 0).setSelectedIndex(2);
        choix("2", 1).setSelectedIndex(1);
        choix("2", 2).setSelectedIndex(4);
        choix("2", 3).setSelectedIndex(3);
        cliquer("OK");
        enregistrer();
        // Armour, helmet and training save the selected index itself: 3, 2 and 5.
        assertEquals("3 2 5", valeurs(GLAD + "/strat/@", "armure", "heaume", "entrainement"));
        assertEquals("5 6 7 3 2 4 3", valeurs(GLAD + "/strat/minute[@type='2']/@",
                "eo", "na", "vt", "zc", "zp", "to", "td"));
    }
}
