<?xml version="1.0" encoding="UTF-8"?>
<!-- Transforme un fichier de stratégie (racine "strategie") en page HTML : "Exporter en HTML". -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="/strategie">
    <html>
      <head><title>Stratégie de <xsl:value-of select="joueur"/></title></head>
      <body>
        <h1>Joueur</h1>
        <p>Nom du joueur: <xsl:value-of select="joueur"/></p>
        <p>Numéro de compte: <xsl:value-of select="joueur/@numcompte"/></p>
        <p>Numéro de l'arène: <xsl:value-of select="tour/@arene"/></p>
        <xsl:apply-templates select="tour/glad"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="glad">
    <h2>Gladiateur <xsl:value-of select="@nom"/> (Numéro: <xsl:value-of select="@id"/>)</h2>
    <xsl:for-each select="defis/defi">
      <p>Défi de type <xsl:value-of select="@type"/>, numéro: <xsl:value-of select="@id"/></p>
    </xsl:for-each>
    <xsl:for-each select="defis/eviter">
      <p>Eviter l'équipe numéro: <xsl:value-of select="@idequipe"/></p>
    </xsl:for-each>
    <p>Stratégie de défi: <xsl:value-of select="defis/@stratdedefi"/></p>
    <p>Stratégie si défié: <xsl:value-of select="defis/@stratsidefie"/></p>
    <xsl:apply-templates select="strat"/>
  </xsl:template>

  <xsl:template match="strat">
    <h3>Stratégie <xsl:value-of select="@type"/></h3>
    <p>Armure: <xsl:value-of select="@armure"/></p>
    <p>Heaume: <xsl:value-of select="@heaume"/></p>
    <p>Entraînement: <xsl:value-of select="@entrainement"/></p>
    <table border="1">
      <tr><th>Contre Armure</th><th>Arme Principale</th><th>Autre Main</th></tr>
      <tr><td>Légère (0, <xsl:value-of select="armement/legere/@max"/>)</td>
        <xsl:apply-templates select="armement/legere/armes"/></tr>
      <tr><td>Moyenne (<xsl:value-of select="armement/legere/@max + 1"/>, <xsl:value-of select="armement/moyenne/@max"/>)</td>
        <xsl:apply-templates select="armement/moyenne/armes"/></tr>
      <tr><td>Lourde (<xsl:value-of select="armement/moyenne/@max + 1"/>, +)</td>
        <xsl:apply-templates select="armement/lourde/armes"/></tr>
      <tr><td>Réserve 1</td><xsl:apply-templates select="armement/reserve[1]"/></tr>
      <tr><td>Réserve 2</td><xsl:apply-templates select="armement/reserve[2]"/></tr>
    </table>
    <table border="1">
      <tr><th>Minute</th><th>Effort Offensif</th><th>Niveau d'Activité</th><th>Volonté de Tuer</th>
        <th>Zone Cible</th><th>Zone Protégée</th><th>Tactique Offensive</th><th>Tactique Défensive</th></tr>
      <xsl:for-each select="minute">
        <tr><td><xsl:value-of select="@type"/></td><td><xsl:value-of select="@eo"/></td>
          <td><xsl:value-of select="@na"/></td><td><xsl:value-of select="@vt"/></td>
          <td><xsl:value-of select="@zc"/></td><td><xsl:value-of select="@zp"/></td>
          <td><xsl:value-of select="@to"/></td><td><xsl:value-of select="@td"/></td></tr>
      </xsl:for-each>
    </table>
  </xsl:template>

  <xsl:template match="armes|reserve">
    <td><xsl:value-of select="@principale"/></td><td><xsl:value-of select="@secondaire"/></td>
  </xsl:template>
</xsl:stylesheet>
