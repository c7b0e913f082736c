/*
 * Records how processing of a stored notification ended.
 */
package ch.brisaren.mercato.notification;

public enum ResultTraitementNotification {
     EXPORTED, NOT_CAPAV, ERROR
}
