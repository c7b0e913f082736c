package ch.brisaren.mercato.mutations.myprodis;

/**
 * Types d'informations contenues dans la classe {@link ch.brisaren.mercato.notification.Notification}.
 */
public enum InfoType {

  /**
   * L'adresse ou l'identité d'un iTiers a subi une modification.
   */
  MODIFICATION_TIERS,

  /**
   * L'administré a cessé ou créé une activité.
   */
  NOUVEAU_POSTE,

  /**
   * Ajout d'un moyen de paiement.
   */
  AJOUT_AVOIR_PAIEMENT,

  /**
   * Ajout d'une adresse.
   */
  AJOUT_AVOIR_ADRESSE,

  /**
   * Modification d'une adresse.
   */
  MODIFICATION_AVOIR_ADRESSE,

  /**
   * Modification d'un moyen de paiement.
   */
  MODIFICATION_AVOIR_PAIEMENT,

  /**
   * Modification de la date de début d'un poste.
   */
  MODIFICATION_DATE_DEBUT_POSTE,

  /**
   * Modification de la date de fin d'un poste.
   */
  MODIFICATION_DATE_FIN_POSTE,

  /**
   * Ajoute une cotisation LPP.
   */
  AJOUT_COTISATION_LPP,

  /**
   * Radiation d'une cotisation LPP.
   */
  RADIATION_COTISATION_LPP,

  /**
   * Suppression d'une cotisation d'une activité LPP.
   */
  SUPPRESSION_COTISATION_POSTE_LPP,

  /**
   * Radiation d'une cotisation d'une activité LPP.
   */
  RADIATION_COTISATION_POSTE_LPP,

  /**
   * Ajout d'une cotisation à une activité LPP.
   */
  AJOUT_COTISATION_POSTE_LPP,

  /**
   * Modification de la date début d'une cotisation d'une activité LLP.
   */
  MODIFICATION_DATE_DEBUT_COTISATION_POSTE_LPP,

  /**
   * Modification de la date fin d'une cotisation d'une activité LLP.
   */
  MODIFICATION_DATE_FIN_COTISATION_POSTE_LPP,

  /**
   * Annonce Enfant Travailleur.
   */
  ANNONCE_ENFANTS_TRAVAILLEUR;

}
