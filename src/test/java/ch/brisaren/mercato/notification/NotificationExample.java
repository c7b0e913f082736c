/*
 * Builds notifications from command-line arguments in an in-memory H2 database, then processes
 * them the way a back end would. A first entity manager persists one Notification per argument in
 * a single transaction, then prints the total count and the unprocessed count. A second entity
 * manager loads the unprocessed rows, stamps each with the current time and EXPORTED, and commits.
 * It then prints every row with its creation and processing data, and the unprocessed count again.
 */
package ch.brisaren.mercato.notification;

import ch.brisaren.mercato.mutations.myprodis.InfoType;

import java.util.Collections;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.joda.time.DateTime;

/**
 * Exemple d'appelant : ouvre l'unité "mercato" sur H2 en mémoire, enregistre une notification par argument
 * (INFOTYPE:targetId ou INFOTYPE:targetId:extra), puis les traite comme le ferait un back end.
 */
public class NotificationExample {
    private static final String QUERY = "ch.brisaren.notification.Notification.";

    public static void main(final String[] args) {
        // The URL replaces the one set for the "mercato" unit, and its INIT part makes H2 run
        // schema.sql from the classpath when a connection opens, so the tables exist in the new
        // in-memory database.
        EntityManagerFactory factory = Persistence.createEntityManagerFactory("mercato", Collections.singletonMap(
                        "javax.persistence.jdbc.url", "jdbc:h2:mem:example;INIT=RUNSCRIPT FROM 'classpath:schema.sql'"));
        EntityManager em = factory.createEntityManager();
        em.getTransaction().begin();
        for (String arg : args) {
            // A limit of 3 keeps any further colons inside the extra part, so
            // "NOUVEAU_POSTE:1001:a:b" gives extra "a:b". An argument without a colon fails on
            // parts[1], and an unknown type name makes valueOf throw.
            String[] parts = arg.split(":", 3);
            InfoType infoType = InfoType.valueOf(parts[0]);
            em.persist(parts.length > 2 ? new Notification(infoType, parts[1], parts[2]) : new Notification(infoType, parts[1]));
        }
        em.getTransaction().commit();
        System.out.println("countAll: " + em.createNamedQuery(QUERY + "countAll").getSingleResult());
        System.out.println("countAllUnprocessed: " + em.createNamedQuery(QUERY + "countAllUnprocessed").getSingleResult());
        em.close();

        em = factory.createEntityManager();
        em.getTransaction().begin();
        // The notifications returned here are managed by this entity manager, so the setter calls
        // below are written to the database at the commit that follows, without any merge.
        for (Notification notification : em.createNamedQuery(QUERY + "findAllUnprocessed", Notification.class).getResultList()) {
            notification.setDateTimeTraitement(DateTime.now());
            notification.setResultTraitement(ResultTraitementNotification.EXPORTED);
        }
        em.getTransaction().commit();
        for (Notification n : em.createNamedQuery(QUERY + "findAll", Notification.class).getResultList()) {
            System.out.println(n.getId() + " " + n.getInfoType() + " " + n.getTargetId() + " extra='" + n.getExtra() + "' création="
                            + n.getDateTimeCreation() + " traitement=" + n.getDateTimeTraitement() + " " + n.getResultTraitement());
        }
        System.out.println("countAllUnprocessed: " + em.createNamedQuery(QUERY + "countAllUnprocessed").getSingleResult());
        em.close();
        factory.close();
    }
}
