/*
 * Checks through JPA that notifications are stored, listed, counted and updated with their
 * processing outcome, against an in-memory H2 database built by the schema script. Each test gets
 * a new factory from open, and close releases it. The record and process helpers each work in
 * their own committed transaction. The list and count helpers run named queries whose names are
 * the QUERY prefix plus a suffix such as findAll. The last two tests also read and write columns
 * through native SQL, to check how dates are stored.
 */
package ch.brisaren.mercato.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.brisaren.mercato.mutations.myprodis.InfoType;

import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests des travaux de {@link Notification} sur l'unité "mercato", avec H2 en mémoire et le schéma livré.
 */
public class NotificationTest {
    private static final String QUERY = "ch.brisaren.notification.Notification.";

    private EntityManagerFactory factory;

    @Before
    public void open() {
        factory = Persistence.createEntityManagerFactory("mercato", Collections.singletonMap("javax.persistence.jdbc.url",
                        "jdbc:h2:mem:test;INIT=RUNSCRIPT FROM 'classpath:schema.sql'"));
    }

    @After
    public void close() {
        factory.close();
    }

    /**
     * All notifications are persisted in one transaction. After the commit, their ids are set, and
     * callers read them back with getId.
     */
    private void record(final Notification... notifications) {
        EntityManager em = factory.createEntityManager();
        em.getTransaction().begin();
        for (Notification notification : notifications) {
            em.persist(notification);
        }
        em.getTransaction().commit();
        em.close();
    }

    private List<Notification> list(final String query) {
        return factory.createEntityManager().createNamedQuery(QUERY + query, Notification.class).getResultList();
    }

    private long count(final String query) {
        return factory.createEntityManager().createNamedQuery(QUERY + query, Long.class).getSingleResult();
    }

    @Test
    public void recordsAndListsAll() {
        record(new Notification(InfoType.NOUVEAU_POSTE, "1001"), new Notification(InfoType.AJOUT_AVOIR_ADRESSE, "1002", "Rue du Lac 1"));

        // This relies on findAll returning rows in the order they were recorded. The assertion on
        // extra shows that the two-argument constructor leaves it as an empty string, not null.
        List<Notification> all = list("findAll");
        assertEquals(2, all.size());
        assertEquals(2, count("countAll"));
        assertEquals(InfoType.NOUVEAU_POSTE, all.get(0).getInfoType());
        assertEquals("1001", all.get(0).getTargetId());
        assertEquals("", all.get(0).getExtra());
        assertEquals("Rue du Lac 1", all.get(1).getExtra());
    }

    /**
     * The entity is loaded inside the transaction, so the setter changes are written at commit. A
     * successful outcome passes null as the message.
     */
    private void process(final long id, final DateTime time, final ResultTraitementNotification result, final String message) {
        EntityManager em = factory.createEntityManager();
        em.getTransaction().begin();
        Notification notification = em.find(Notification.class, id);
        notification.setDateTimeTraitement(time);
        notification.setResultTraitement(result);
        notification.setErreurMessage(message);
        em.getTransaction().commit();
        em.close();
    }

    @Test
    public void listsOnlyUnprocessed() {
        Notification first = new Notification(InfoType.NOUVEAU_POSTE, "1001");
        Notification second = new Notification(InfoType.NOUVEAU_POSTE, "1002");
        record(first, second);
        assertEquals(2, list("findAllUnprocessed").size());
        assertEquals(2, count("countAllUnprocessed"));

        process(first.getId(), DateTime.now(), ResultTraitementNotification.EXPORTED, null);

        List<Notification> unprocessed = list("findAllUnprocessed");
        assertEquals(1, unprocessed.size());
        assertEquals(second.getId(), unprocessed.get(0).getId());
        assertEquals(1, count("countAllUnprocessed"));
    }

    @Test
    public void recordsOutcomeOfProcessing() {
        Notification failed = new Notification(InfoType.AJOUT_COTISATION_LPP, "1001");
        Notification exported = new Notification(InfoType.AJOUT_COTISATION_LPP, "1002");
        record(failed, exported);
        // The milliseconds are included to check that they survive the round trip through the
        // database.
        DateTime time = new DateTime(2026, 12, 18, 9, 30, 15, 123);

        process(failed.getId(), time, ResultTraitementNotification.ERROR, "Tiers inconnu");
        process(exported.getId(), time, ResultTraitementNotification.EXPORTED, null);

        EntityManager em = factory.createEntityManager();
        Notification read = em.find(Notification.class, failed.getId());
        assertEquals(time.getMillis(), read.getDateTimeTraitement().getMillis());
        assertEquals(ResultTraitementNotification.ERROR, read.getResultTraitement());
        assertEquals("Tiers inconnu", read.getErreurMessage());
        assertEquals(ResultTraitementNotification.EXPORTED, em.find(Notification.class, exported.getId()).getResultTraitement());
        // DATETIME_TRAITEMENT holds the time as a number made of the digits yyyyMMddHHmmssSSS, so
        // 2026-12-18 09:30:15.123 reads back as 20261218093015123.
        Number column = (Number) em.createNativeQuery("SELECT DATETIME_TRAITEMENT FROM PT_NOTIFICATIONS WHERE ID = ?1")
                        .setParameter(1, failed.getId()).getSingleResult();
        assertEquals(20261218093015123L, column.longValue());
    }

    @Test
    public void tellsCreationFromCspy() {
        // The creation time comes back at second precision, so the lower bound drops its
        // milliseconds. Otherwise, a creation in the same second could fall before it.
        DateTime before = DateTime.now().withMillisOfSecond(0);
        Notification notification = new Notification(InfoType.MODIFICATION_TIERS, "1001");
        record(notification);
        DateTime after = DateTime.now();

        EntityManager em = factory.createEntityManager();
        DateTime creation = em.find(Notification.class, notification.getId()).getDateTimeCreation();
        assertTrue(creation + " hors de [" + before + ", " + after + "]", !creation.isBefore(before) && !creation.isAfter(after));

        em.getTransaction().begin();
        em.createNativeQuery("UPDATE PT_NOTIFICATIONS SET CSPY = ?1 WHERE ID = ?2").setParameter(1, "20240102030405999999")
                        .setParameter(2, notification.getId()).executeUpdate();
        em.getTransaction().commit();
        // Clearing the persistence context forces find to reload the row from the database,
        // instead of returning the cached instance that still holds the old creation time.
        em.clear();
        // The creation time is derived from CSPY: 20240102030405999999 gives 2024-01-02 03:04:05,
        // because the digits after the seconds are dropped, not rounded.
        assertEquals(new DateTime(2024, 1, 2, 3, 4, 5), em.find(Notification.class, notification.getId()).getDateTimeCreation());
    }
}
