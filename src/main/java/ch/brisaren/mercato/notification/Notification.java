/*
 * Persists a record of a state change, identified by an info type and a target identifier with
 * optional extra text, in the PT_NOTIFICATIONS table. The named queries list all notifications or
 * only unprocessed ones, ordered by id, and count them. Processing code reads these rows and
 * records the outcome through the setters: processing time, result and error message. The creation
 * time is not stored as its own field; it is parsed from the CSPY column, which is filled only
 * from the database. The processing time passes through DateTimeConverter and is stored as a
 * number.
 */
package ch.brisaren.mercato.notification;

import ch.brisaren.mercato.mutations.myprodis.InfoType;
import ch.brisaren.mercato.notification.converters.DateTimeConverter;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Classe représantant la notification d'un changement d'état.
 */
@Entity
@Table(name = "PT_NOTIFICATIONS")
@NamedQueries({
                // Unprocessed means no processing time has been recorded yet, and both list
                // queries return rows in generated id order.
                @NamedQuery(name = "ch.brisaren.notification.Notification.findAll", query = "SELECT n FROM Notification n ORDER BY n.id"),
                @NamedQuery(name = "ch.brisaren.notification.Notification.countAll", query = "SELECT COUNT(n) FROM Notification n"),
                @NamedQuery(name = "ch.brisaren.notification.Notification.countAllUnprocessed", query = "SELECT COUNT(n) FROM Notification n WHERE n.dateTimeTraitement IS NULL OR n.dateTimeTraitement IS EMPTY"),
                @NamedQuery(name = "ch.brisaren.notification.Notification.findAllUnprocessed", query = "SELECT n FROM Notification n WHERE n.dateTimeTraitement IS NULL OR n.dateTimeTraitement IS EMPTY ORDER BY n.id") })
public class Notification {
    // Only the first fourteen characters of CSPY are read with this pattern, which gives precision
    // down to the second.
    private static final String DATETIME_SPY_PATTERN = "yyyyMMddHHmmss";

    @Id
    @GeneratedValue
    @Column(name = "ID")
    private Long id;

    @Column(name = "INFOTYPE")
    @Enumerated(EnumType.STRING)
    private InfoType infoType;

    @Column(name = "TARGETID")
    private String targetId;

    @Column(name = "EXTRA")
    private String extra;

    @Column(name = "CSPY")
    private String cspy;

    // Converted to a number by DateTimeConverter; it stays null until processing sets it, and
    // while null the row matches the unprocessed queries.
    @Column(name = "DATETIME_TRAITEMENT")
    @Convert(converter = DateTimeConverter.class)
    private DateTime dateTimeTraitement;

    @Column(name = "RESULT_TRAITEMENT")
    @Enumerated(EnumType.STRING)
    private ResultTraitementNotification resultTraitement;

    @Column(name = "ERROR_MSG")
    private String erreurMessage;

    public Notification() {
    }

    public Notification(final InfoType infoType, final String targetId) {
        // Extra defaults to an empty string rather than null.
        this(infoType, targetId, "");
    }

    public Notification(final InfoType infoType, final String targetId, final String extra) {
        this.infoType = infoType;
        this.targetId = targetId;
        this.extra = extra;
    }

    // Call only once the entity has an id, because the Long is unboxed here.
    public long getId() {
        return id;
    }

    public InfoType getInfoType() {
        return infoType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Obtient la date de création basée sur le champs CSPY initial obtenu pour cette notification.
     *
     * @return la date de création de la notification.
     */
    public DateTime getDateTimeCreation() {
        // CSPY must hold at least fourteen characters beginning with a yyyyMMddHHmmss timestamp; a
        // shorter or null value throws instead of returning a date.
        String timestamp = cspy.substring(0, 14);
        DateTimeFormatter formatter = DateTimeFormat.forPattern(DATETIME_SPY_PATTERN);
        return formatter.parseDateTime(timestamp);
    }

    public DateTime getDateTimeTraitement() {
        return dateTimeTraitement;
    }

    public void setDateTimeTraitement(DateTime dateTimeTraitement) {
        this.dateTimeTraitement = dateTimeTraitement;
    }

    public ResultTraitementNotification getResultTraitement() {
        return resultTraitement;
    }

    public void setResultTraitement(ResultTraitementNotification resultTraitement) {
        this.resultTraitement = resultTraitement;
    }

    public String getErreurMessage() {
        return erreurMessage;
    }

    public void setErreurMessage(String erreurMessage) {
        this.erreurMessage = erreurMessage;
    }
}
