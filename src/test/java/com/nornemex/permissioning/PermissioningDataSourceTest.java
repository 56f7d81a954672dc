/*
 * Tests PermissioningDataSource over a two-node loopback: A carries the permissioning wrapper, and
 * B records every message it gets under /PERMISSIONS/. Each test opens a transaction and edits
 * users, groups, rules and the global context. commit() closes the transaction and then sends an
 * empty fence transaction, so the test knows that everything before the fence has arrived.
 * describe turns each message into a stable text line, and assertTransaction compares those lines
 * part by part. Tests that never start B only check validation errors and isPermitted on the
 * in-memory store.
 */
package com.nornemex.permissioning;

import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.nornemex.datasource.DataSource;
import com.nornemex.datasource.DataSourceFactory;
import com.nornemex.datasource.Peer;
import com.nornemex.datasource.SubjectErrorEvent;
import com.nornemex.datasource.messaging.Field;
import com.nornemex.datasource.messaging.container.ContainerMessage;
import com.nornemex.datasource.messaging.container.ContainerOperation;
import com.nornemex.datasource.messaging.permission.PermissionMessage;
import com.nornemex.datasource.namespace.RegexNamespace;
import com.nornemex.datasource.subscription.BaseSubscriptionListener;
import com.nornemex.datasource.subscription.Subscription;
import com.nornemex.datasource.subscription.SubscriptionListener;
import com.nornemex.testsupport.ApiLoopback;
import com.nornemex.testsupport.Loopback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A PermissioningDataSource on DataSource A (listening) publishing to DataSource B (dialling A), which records every
 * PermissionMessage, ContainerMessage and SubjectErrorEvent it gets under /PERMISSIONS/.
 */
public class PermissioningDataSourceTest {
    /**
     * Order matters: a name's index gives its number in FIELDS, from TXN_ID as 60 to AUTH as 71.
     */
    private static final String[] FIELD_NAMES = ("TXN_ID TIMESTAMP KEY SUBJECT_NAME_MATCH TYPE FIELD_MATCH_CRITERIA"
            + " PRODUCTREF NON_DERIVED_ACTION ACTION_REF PERMISSION_NAMESPACE VALUE AUTH").split(" ");
    /** The fields the Serialiser sets, numbered from 60 */
    private static final String FIELDS = IntStream.range(0, FIELD_NAMES.length)
            .mapToObj(i -> "<field name=\"" + FIELD_NAMES[i] + "\" number=\"" + (60 + i) + "\"/>")
            .collect(Collectors.joining("", "<fieldManager>", "</fieldManager>"));
    /**
     * Option prefix that gives the data source its permission role name.
     */
    private static final String ROLE = "--permission.rolename=";
    /**
     * The CLEAR row as describe prints it, with its timestamp masked to #.
     */
    private static final String CLEAR = "/MASTER/CONTROL/CLEAR TIMESTAMP TIMESTAMP=#";
    /** The row of pds.createActionRule("/FX/.*", "ns", "TRADE", "PRODUCT") */
    private static final String TRADE_RULE = "/MASTER/RULE # KEY=# SUBJECT_NAME_MATCH=/FX/.* TYPE=WRITE"
            + " PRODUCTREF=PRODUCT NON_DERIVED_ACTION=TRADE PERMISSION_NAMESPACE=ns";

    @org.junit.Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<DataSource> dataSources = new ArrayList<>();
    /**
     * Subscription callbacks add to got from B's threads while the test reads it; lines() also
     * locks got, because iterating a synchronized list is not locked for you.
     */
    private final List<Object> got = Collections.synchronizedList(new ArrayList<>());
    private int port;
    private DataSource a;
    private DataSource b;
    private PermissioningDataSource pds;

    @After
    public void stopAll() {
        // Reversed so the data sources are stopped newest first, B before A.
        Collections.reverse(dataSources);
        ApiLoopback.stopAll(dataSources.toArray(new DataSource[0]));
    }

    /** An unstarted DataSource made from args: A listens on port, B dials it */
    private DataSource create(boolean listening, String... options) throws IOException {
        String name = listening ? "A" : "B";
        File config = Loopback.file(tmp.getRoot(), name + ".xml",
                listening ? Loopback.listening(port, "", "") : Loopback.dialling(port, "", ""));
        File fields = Loopback.file(tmp.getRoot(), name + "Fields.xml", FIELDS);
        List<String> args = new ArrayList<>(Arrays.asList("--config-file=" + config, "--fields-file=" + fields));
        args.addAll(Arrays.asList(options));
        DataSource dataSource = DataSourceFactory.createDataSource(args.toArray(new String[0]));
        dataSources.add(dataSource);
        return dataSource;
    }

    /** Starts A with a PermissioningDataSource of that role */
    private void startA(Role role, String... options) throws Exception {
        port = Loopback.freePort();
        a = create(true, options);
        // The constructor checks role against the role name in A's options (see
        // roleNameMustFitTheRole), so a bad option fails here, before A starts.
        pds = new PermissioningDataSource(a, role);
        a.start();
    }

    /** Starts B, recording what it gets under /PERMISSIONS/, and waits until A and B see each other */
    private void startB() throws Exception {
        b = create(false);
        SubscriptionListener recorder = new BaseSubscriptionListener(b.getLogger()) {
            @Override
            public void permissionUpdated(Subscription subscription, Peer peer, PermissionMessage message) {
                got.add(message);
            }

            @Override
            public void containerUpdated(Subscription subscription, Peer peer, ContainerMessage message) {
                got.add(message);
            }

            @Override
            public void subjectErrorReceived(Subscription subscription, Peer peer, SubjectErrorEvent event) {
                got.add(event);
            }
        };
        // Only subjects under /PERMISSIONS/ reach the recorder; this is where got is filled.
        b.createBroadcastSubscription(new RegexNamespace("/PERMISSIONS/.*"), recorder);
        b.start();
        // Later commits therefore go to a peer that A already sees.
        ApiLoopback.awaitUp(a, b);
    }

    /** Commits, then fences with an empty update transaction; returns what B got before the fence */
    private List<String> commit() throws InterruptedException {
        // Cleared first so lines from earlier transactions, their fences included, are not in the
        // result.
        got.clear();
        pds.commitTransaction();
        return fenced(1);
    }

    /**
     * Worked through for commit(): fenced(1) waits for 2 COMMIT lines, the real one and the
     * fence's. From [START1, rows, COMMIT1, containers, START2, COMMIT2] it cuts at START2, the
     * last START, and keeps what came before it. This relies on the real commit's containers
     * arriving before the fence's START.
     */
    private List<String> fenced(int commits) throws InterruptedException {
        pds.startUpdateTransaction();
        pds.commitTransaction();
        List<String> lines = received(commits + 1);
        return lines.subList(0, lastStart(lines));
    }

    /** Waits for that many COMMITs; returns the lines got */
    private List<String> received(int commits) throws InterruptedException {
        // Rebuilds the lines on every poll and counts those that hold a COMMIT of some TXN_ID.
        Loopback.await(commits + " COMMITs",
                () -> lines().stream().filter(l -> l.contains("/CONTROL/COMMIT TXN_ID")).count() >= commits);
        return lines();
    }

    private static int lastStart(List<String> lines) {
        // Searched from the end so that the fence's START is found, not the committed
        // transaction's.
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).contains("/CONTROL/START TXN_ID")) {
                return i;
            }
        }
        // With no START at all, the whole list is kept.
        return lines.size();
    }

    private List<String> lines() {
        synchronized (got) {
            return got.stream().map(PermissioningDataSourceTest::describe).collect(Collectors.toList());
        }
    }

    /** "subject key FIELD=value…" without /PERMISSIONS, empty fields and changing numbers; "" for an empty key */
    private static String describe(Object o) {
        StringBuilder sb = new StringBuilder();
        if (o instanceof PermissionMessage) {
            PermissionMessage m = (PermissionMessage) o;
            String key = m.getPermissionKey();
            // An empty key prints as "", a key of nine or more digits such as 123456789 prints as
            // #, and any other key prints as itself.
            key = key.isEmpty() ? "\"\"" : key.matches("\\d{9,}") ? "#" : key;
            sb.append(tail(m.getSubject())).append(' ').append(key);
            for (Field f : m.getFields()) {
                // Fields with empty values are left out, and TIMESTAMP and KEY values print as #,
                // so the lines do not change from run to run.
                if (!f.getValue().isEmpty()) {
                    sb.append(' ').append(f.getName()).append('=')
                            .append(f.getName().matches("TIMESTAMP|KEY") ? "#" : f.getValue());
                }
            }
        } else if (o instanceof ContainerMessage) {
            sb.append(tail(((ContainerMessage) o).getSubject()));
            for (ContainerOperation op : ((ContainerMessage) o).getOperations()) {
                sb.append(' ').append(tail(op.getElementSubject()));
            }
        } else {
            // The recorder only ever adds these three types, so anything that is neither of the
            // first two is a SubjectErrorEvent.
            SubjectErrorEvent e = (SubjectErrorEvent) o;
            sb.append(tail(e.getSubject())).append(' ').append(e.getError());
        }
        return sb.toString();
    }

    private static String tail(String subject) {
        // Cuts by length without checking the prefix; the broadcast subscription only passes
        // subjects under /PERMISSIONS/.
        return subject.substring("/PERMISSIONS".length());
    }

    /**
     * Checks that lines are START, rows, COMMIT of the same TXN_ID, then containers; expected lists the rows,
     * "COMMIT", the containers, each part in any order
     */
    private static void assertTransaction(List<String> lines, String... expected) {
        // lines must not be empty, and its first line must be a START of some TXN_ID.
        String start = lines.get(0);
        assertTrue(start, start.matches("/\\w+/CONTROL/START TXN_ID TXN_ID=\\d+"));
        // The matching COMMIT is found by swapping START for COMMIT in that exact line, so it
        // carries the same TXN_ID=n.
        int commit = lines.indexOf(start.replace("START", "COMMIT"));
        assertTrue(lines.toString(), commit > 0);
        List<String> want = Arrays.asList(expected);
        // expected must contain "COMMIT". The part before it is matched against the lines between
        // START and COMMIT, and the part after it against everything past COMMIT. Both sides are
        // sorted, so order within a part is ignored.
        int split = want.indexOf("COMMIT");
        assertEquals(sorted(want.subList(0, split)), sorted(lines.subList(1, commit)));
        assertEquals(sorted(want.subList(split + 1, want.size())), sorted(lines.subList(commit + 1, lines.size())));
    }

    private static List<String> sorted(List<String> lines) {
        return lines.stream().sorted().collect(Collectors.toList());
    }

    private static String mapperRow(String role, String user) {
        // Example: mapperRow("EU", "alice") gives "/EU/USER/alice SUBJECT_MAPPER VALUE=" plus the
        // default mapper class name plus " TYPE=SUBJECT_MAPPER".
        return "/" + role + "/USER/" + user + " SUBJECT_MAPPER VALUE="
                + SubjectMappingInfo.DEFAULT_SUBJECT_MAPPER_CLASSNAME + " TYPE=SUBJECT_MAPPER";
    }

    /** The container of a user in no group */
    private static String container(String role, String user) {
        String base = " /" + role + "/";
        // Example: container("EU", "alice") gives "/EU/CONTAINER/alice /EU/CONTROL/CLEAR
        // /EU/CONTROL/START /EU/USER/alice /EU/CONTROL/COMMIT"; base.trim() drops the leading
        // space before the first subject.
        return base.trim() + "CONTAINER/" + user + base + "CONTROL/CLEAR" + base + "CONTROL/START" + base + "USER/"
                + user + base + "CONTROL/COMMIT";
    }

    private static Set<String> products(String... products) {
        return new HashSet<>(Arrays.asList(products));
    }

    @Test
    public void masterTransactionReachesThePeer() throws Exception {
        startA(Role.MASTER);
        startB();
        pds.startUpdateTransaction();
        User alice = pds.createUser("alice", "secret");
        Group desk = pds.createGroup("desk");
        desk.addMember(alice);
        // bob is made without a password, yet the expected rows still give him a PASSWORD row with
        // a default value.
        desk.addMember(pds.createUser("bob"));
        // A permit on the group becomes the group's row with AUTH=VIEW~ALLOW; the deny on alice in
        // the next line becomes her row with VIEW~DENY.
        desk.permit(products("/FX/.*"), "ns", "VIEW");
        alice.deny(products("/FX/EUR.*"), "ns", "VIEW");
        alice.setAttribute("region", "EU");
        alice.addSubjectMapping("route", singletonMap("/A/(.*)", "/B/$1"));
        pds.createActionRule("/FX/.*", "ns", "TRADE", "PRODUCT");
        pds.createActionRefRule("/EQ/.*", singletonMap("K", "V"), "ns", "ACTION", "PRODUCT");
        pds.updateGlobalContext("region", singletonMap("k", "v"));
        // ROW_COUNT counts each object's rows. alice has 6 (PASSWORD, ATTRIBUTE_region, PARENTS,
        // PERMISSION, SUBJECT_MAPPER, SUBJECT_MAPPING), bob has 3 and desk has 1. The RULE count
        // of 2 is carried in SUBJECT_NAME_MATCH. Each user's container, sent after COMMIT, lists
        // the group before the user.
        assertTransaction(commit(),
                CLEAR, TRADE_RULE,
                "/MASTER/RULE # KEY=# SUBJECT_NAME_MATCH=/EQ/.* TYPE=WRITE FIELD_MATCH_CRITERIA=K=V PRODUCTREF=PRODUCT"
                        + " ACTION_REF=ACTION PERMISSION_NAMESPACE=ns",
                "/MASTER/RULE ROW_COUNT SUBJECT_NAME_MATCH=2 TYPE=ROW_COUNT",
                "/MASTER/GLOBAL/DEFAULT GLOBALCONTEXT:region VALUE=k=v TYPE=globaldata",
                "/MASTER/USER/alice PASSWORD VALUE=secret TYPE=PASSWORD",
                "/MASTER/USER/alice ATTRIBUTE_region VALUE=EU TYPE=ATTRIBUTE",
                "/MASTER/USER/alice PARENTS VALUE=desk TYPE=PARENTS",
                "/MASTER/USER/alice PERMISSION:/FX/EUR.*:ns VALUE=/FX/EUR.* TYPE=PERMISSION AUTH=VIEW~DENY"
                        + " PERMISSION_NAMESPACE=ns",
                mapperRow("MASTER", "alice"),
                "/MASTER/USER/alice SUBJECT_MAPPING:route VALUE=/A/(.*)=/B/$1 TYPE=SUBJECT_MAPPING",
                "/MASTER/USER/alice ROW_COUNT VALUE=6 TYPE=ROW_COUNT",
                "/MASTER/USER/bob PASSWORD VALUE=keymaster TYPE=PASSWORD",
                "/MASTER/USER/bob PARENTS VALUE=desk TYPE=PARENTS",
                mapperRow("MASTER", "bob"),
                "/MASTER/USER/bob ROW_COUNT VALUE=3 TYPE=ROW_COUNT",
                "/MASTER/GROUP/desk PERMISSION:/FX/.*:ns VALUE=/FX/.* TYPE=PERMISSION AUTH=VIEW~ALLOW"
                        + " PERMISSION_NAMESPACE=ns",
                "/MASTER/GROUP/desk ROW_COUNT VALUE=1 TYPE=ROW_COUNT",
                "COMMIT",
                "/MASTER/CONTAINER/alice /MASTER/CONTROL/CLEAR /MASTER/CONTROL/START /MASTER/GROUP/desk"
                        + " /MASTER/USER/alice /MASTER/CONTROL/COMMIT",
                "/MASTER/CONTAINER/bob /MASTER/CONTROL/CLEAR /MASTER/CONTROL/START /MASTER/GROUP/desk"
                        + " /MASTER/USER/bob /MASTER/CONTROL/COMMIT");
    }

    @Test
    public void updateSendsOnlyWhatChangedAndRemovalsClearAndDelete() throws Exception {
        startA(Role.MASTER);
        startB();
        pds.startUpdateTransaction();
        User alice = pds.createUser("alice");
        Group desk = pds.createGroup("desk");
        desk.addMember(alice);
        desk.addMember(pds.createUser("bob"));
        commit();
        pds.startUpdateTransaction();
        // Only alice changed, so only her rows come back, all four of them with ROW_COUNT 4;
        // nothing is sent for bob, desk, the rules or CLEAR.
        alice.setAttribute("region", "EU");
        assertTransaction(commit(), "/MASTER/USER/alice PASSWORD VALUE=keymaster TYPE=PASSWORD",
                "/MASTER/USER/alice ATTRIBUTE_region VALUE=EU TYPE=ATTRIBUTE",
                "/MASTER/USER/alice PARENTS VALUE=desk TYPE=PARENTS", mapperRow("MASTER", "alice"),
                "/MASTER/USER/alice ROW_COUNT VALUE=4 TYPE=ROW_COUNT", "COMMIT");
        // DeleteObject passes B's filter because B got updates of these subjects from A before
        pds.startUpdateTransaction();
        // For bob and for desk, removal sends a row with an empty key and a DeleteObject, and
        // bob's container is deleted too. alice loses her PARENTS row, so her count drops to 3,
        // and her container is resent without desk.
        pds.removeUser(pds.getUser("bob"));
        pds.removeGroup(desk);
        assertTransaction(commit(), "/MASTER/USER/bob \"\"", "/MASTER/USER/bob DeleteObject",
                "/MASTER/CONTAINER/bob DeleteObject", "/MASTER/GROUP/desk \"\"", "/MASTER/GROUP/desk DeleteObject",
                "/MASTER/USER/alice PASSWORD VALUE=keymaster TYPE=PASSWORD",
                "/MASTER/USER/alice ATTRIBUTE_region VALUE=EU TYPE=ATTRIBUTE", mapperRow("MASTER", "alice"),
                "/MASTER/USER/alice ROW_COUNT VALUE=3 TYPE=ROW_COUNT", "COMMIT", container("MASTER", "alice"));
    }

    @Test
    public void imageTransactionClearsAndSendsTheNewObjectsUnderOldNames() throws Exception {
        startA(Role.MASTER);
        startB();
        pds.startUpdateTransaction();
        User alice = pds.createUser("alice");
        pds.createGroup("desk").addMember(alice);
        alice.setAttribute("region", "EU");
        pds.createUser("carol");
        pds.createActionRule("/FX/.*", "ns", "TRADE", "PRODUCT");
        commit();
        // An image transaction replaces the whole store. carol is not recreated, so she is
        // deleted. alice comes back with only her new attribute. desk comes back empty, so alice
        // is no longer in it and desk has 0 rows. The global context is never set, so it is sent
        // as EMPTY_GLOBAL_CONTEXT.
        pds.startImageTransaction();
        pds.createUser("alice").setAttribute("region", "US");
        pds.createGroup("desk");
        pds.createActionRule("/FX/.*", "ns", "TRADE", "PRODUCT");
        assertTransaction(commit(), CLEAR, TRADE_RULE,
                "/MASTER/RULE ROW_COUNT SUBJECT_NAME_MATCH=1 TYPE=ROW_COUNT",
                "/MASTER/GLOBAL/DEFAULT GLOBALCONTEXT:EMPTY_GLOBAL_CONTEXT", "/MASTER/USER/carol \"\"",
                "/MASTER/USER/carol DeleteObject", "/MASTER/CONTAINER/carol DeleteObject",
                "/MASTER/USER/alice PASSWORD VALUE=keymaster TYPE=PASSWORD",
                "/MASTER/USER/alice ATTRIBUTE_region VALUE=US TYPE=ATTRIBUTE", mapperRow("MASTER", "alice"),
                "/MASTER/USER/alice ROW_COUNT VALUE=3 TYPE=ROW_COUNT",
                "/MASTER/GROUP/desk ROW_COUNT VALUE=0 TYPE=ROW_COUNT", "COMMIT", container("MASTER", "alice"));
    }

    @Test
    public void rollbackSendsNothingAndRestoresTheStore() throws Exception {
        startA(Role.MASTER);
        startB();
        pds.startUpdateTransaction();
        pds.createUser("alice").setAttribute("region", "EU");
        pds.updateGlobalContext("region", singletonMap("k", "v"));
        pds.createActionRule("/FX/.*", "ns", "TRADE", "PRODUCT");
        commit();
        // Cleared so that the check at the end sees only what follows the rollbacks.
        got.clear();
        pds.startUpdateTransaction();
        pds.getUser("alice").setAttribute("region", "US");
        pds.updateGlobalContext("region", singletonMap("k", "w"));
        pds.createUser("bob");
        pds.rollbackTransaction();
        // An image transaction is rolled back as well; the checks below expect neither kind to
        // leave changes behind.
        pds.startImageTransaction();
        pds.createActionRule("/EQ/.*", "ns", "BUY", "PRODUCT");
        pds.rollbackTransaction();
        assertEquals("EU", pds.getUser("alice").getAttribute("region"));
        assertThrows(PermissionableNotFoundException.class, () -> pds.getUser("bob"));
        assertTrue(pds.actionExists("TRADE"));
        assertFalse(pds.actionExists("BUY"));
        // k=v is the value from before the rollbacks, so this is no change: only START and COMMIT arrive
        pds.startUpdateTransaction();
        pds.updateGlobalContext("region", singletonMap("k", "v"));
        pds.commitTransaction();
        // commitTransaction is called directly, with no fence, so received(1) waits for this one
        // COMMIT; expected holds only "COMMIT", so no rows may come before or after it.
        assertTransaction(received(1), "COMMIT");
    }

    @Test
    public void peerThatComesUpGetsTheCommittedState() throws Exception {
        startA(Role.MASTER);
        pds.startUpdateTransaction();
        pds.createGroup("desk").addMember(pds.createUser("alice", "secret"));
        pds.updateGlobalContext("region", singletonMap("k", "v"));
        pds.createActionRule("/FX/.*", "ns", "TRADE", "PRODUCT");
        pds.commitTransaction();
        // B starts only after the commit, so it was down while A committed.
        startB();
        // B first gets the commit that A queued for it while it was down, then the state sent to it on UP
        received(2);
        // fenced(2) waits for three COMMITs: the queued one, the state sent on UP and the fence;
        // lastStart then picks the UP transaction out of what came before the fence.
        List<String> lines = fenced(2);
        assertTransaction(lines.subList(lastStart(lines), lines.size()), CLEAR, TRADE_RULE,
                "/MASTER/RULE ROW_COUNT SUBJECT_NAME_MATCH=1 TYPE=ROW_COUNT",
                "/MASTER/GLOBAL/DEFAULT GLOBALCONTEXT:region VALUE=k=v TYPE=globaldata",
                "/MASTER/USER/alice PASSWORD VALUE=secret TYPE=PASSWORD",
                "/MASTER/USER/alice PARENTS VALUE=desk TYPE=PARENTS", mapperRow("MASTER", "alice"),
                "/MASTER/USER/alice ROW_COUNT VALUE=3 TYPE=ROW_COUNT",
                "/MASTER/GROUP/desk ROW_COUNT VALUE=0 TYPE=ROW_COUNT", "COMMIT",
                "/MASTER/CONTAINER/alice /MASTER/CONTROL/CLEAR /MASTER/CONTROL/START /MASTER/GROUP/desk"
                        + " /MASTER/USER/alice /MASTER/CONTROL/COMMIT");
    }

    @Test
    public void slavePublishesUnderItsRoleName() throws Exception {
        // The slave is named EU, so every subject below starts with /EU instead of /MASTER.
        startA(Role.SLAVE, ROLE + "EU");
        startB();
        pds.startUpdateTransaction();
        pds.createUser("alice", "secret");
        pds.createActionRule("/FX/.*", "ns", "TRADE", "PRODUCT");
        // a slave sends no password and no rules
        assertTransaction(commit(), "/EU/CONTROL/CLEAR TIMESTAMP TIMESTAMP=#",
                "/EU/GLOBAL/DEFAULT GLOBALCONTEXT:EMPTY_GLOBAL_CONTEXT", mapperRow("EU", "alice"),
                "/EU/USER/alice ROW_COUNT VALUE=1 TYPE=ROW_COUNT", "COMMIT", container("EU", "alice"));
    }

    @Test
    public void roleNameMustFitTheRole() throws Exception {
        port = Loopback.freePort();
        // These data sources are created but never started; only the constructor's checks run.
        DataSource noName = create(true);
        DataSource master = create(true, ROLE + "MASTER");
        DataSource slash = create(true, ROLE + "EU/FX");
        DataSource eu = create(true, ROLE + "EU");
        // A slave needs a role name that is neither MASTER nor contains a slash, and a master
        // given the name EU is refused.
        assertThrows(IllegalArgumentException.class, () -> new PermissioningDataSource(noName, Role.SLAVE));
        assertThrows(IllegalArgumentException.class, () -> new PermissioningDataSource(master, Role.SLAVE));
        assertThrows(IllegalArgumentException.class, () -> new PermissioningDataSource(slash, Role.SLAVE));
        assertThrows(IllegalArgumentException.class, () -> new PermissioningDataSource(eu, Role.MASTER));
    }

    @Test
    public void errorPaths() throws Exception {
        port = Loopback.freePort();
        pds = new PermissioningDataSource(create(true), Role.MASTER);
        // Outside a transaction, both edits and commits throw.
        assertThrows(NoTransactionInProgressException.class, () -> pds.createUser("alice"));
        assertThrows(NoTransactionInProgressException.class, pds::commitTransaction);
        pds.startUpdateTransaction();
        // Only one transaction may be open at a time, whichever kind is asked for.
        assertThrows(TransactionInProgressException.class, pds::startImageTransaction);
        User alice = pds.createUser("alice");
        // A second user with the same name fails, even with a different password.
        assertThrows(IllegalStateException.class, () -> pds.createUser("alice", "secret"));
        Group top = pds.createGroup("top");
        Group mid = pds.createGroup("mid");
        top.addMember(mid);
        mid.addMember(alice);
        // top already holds mid, so putting top under mid would make a cycle; a group under itself
        // is refused the same way, and adding mid to top a second time is a duplicate.
        assertThrows(InvalidHierarchyException.class, () -> mid.addMember(top));
        assertThrows(InvalidHierarchyException.class, () -> top.addMember(top));
        assertThrows(DuplicateNodeException.class, () -> top.addMember(mid));
        pds.createActionRule("/FX/.*", "ns", "TRADE", "PRODUCT");
        // TRADE is taken whichever rule method is used, and the test expects VIEW to count as an
        // existing action too.
        assertThrows(ActionAlreadyExistsException.class, () -> pds.createActionRefRule("/EQ/.*", "ns", "TRADE", "P"));
        assertThrows(ActionAlreadyExistsException.class, () -> pds.createActionRule("/EQ/.*", "ns", "VIEW", "P"));
        pds.commitTransaction();
        // alice is still the object from the committed transaction, and editing it with no
        // transaction open throws.
        assertThrows(NoTransactionInProgressException.class, () -> alice.setAttribute("region", "EU"));
        pds.startUpdateTransaction();
        // The test expects a new action rule in a later update transaction to throw
        // UnsupportedOperationException; the rollback then closes the transaction.
        assertThrows(UnsupportedOperationException.class, () -> pds.createActionRule("/EQ/.*", "ns", "BUY", "P"));
        pds.rollbackTransaction();
    }

    @Test
    public void isPermittedAnswersFromOwnAndInheritedPermissionsWithDenyWinning() throws Exception {
        // There is no B, and A is never started: isPermitted is answered from the open
        // transaction's store, which is rolled back at the end.
        port = Loopback.freePort();
        pds = new PermissioningDataSource(create(true), Role.MASTER);
        pds.startUpdateTransaction();
        User alice = pds.createUser("alice");
        Group all = pds.createGroup("all");
        Group fx = pds.createGroup("fx");
        Group gbp = pds.createGroup("gbp");
        all.addMember(fx);
        fx.addMember(alice);
        gbp.addMember(alice);
        all.permit(products("/FX/.*"), "ns", "TRADE");
        gbp.deny(products("/FX/GBP.*"), "ns", "TRADE");
        alice.permit(products("/FX/.*"), "ns", "VIEW");
        alice.deny(products("/FX/EUR.*"), "ns", "VIEW");
        alice.permit(products("/EQ/.*"), "ns", "ALL_ACTIONS");
        assertEquals(Authorization.ALLOW, alice.isPermitted("VIEW", "/FX/USDJPY", "ns"));
        // alice's own permit on /FX/.* and deny on /FX/EUR.* both match EURUSD, and the deny wins.
        assertEquals(Authorization.DENY, alice.isPermitted("VIEW", "/FX/EURUSD", "ns"));
        // BUY has no rule of its own on /EQ/X; alice's ALL_ACTIONS permit covers it.
        assertEquals(Authorization.ALLOW, alice.isPermitted("BUY", "/EQ/X", "ns"));
        // inherited from a grandparent; one parent's DENY beats another's ALLOW
        assertEquals(Authorization.ALLOW, alice.isPermitted("TRADE", "/FX/USDJPY", "ns"));
        assertEquals(Authorization.DENY, alice.isPermitted("TRADE", "/FX/GBPUSD", "ns"));
        // The same product in namespace other matches no permission at all.
        assertEquals(Authorization.NO_PERMISSION, alice.isPermitted("TRADE", "/FX/USDJPY", "other"));
        pds.rollbackTransaction();
    }

    @Test
    public void isPermittedChecksEveryTokenGroupAndFallsBackToAllActions() throws Exception {
        port = Loopback.freePort();
        pds = new PermissioningDataSource(create(true), Role.MASTER);
        pds.startUpdateTransaction();
        User alice = pds.createUser("alice");
        alice.permit(products("/T/%t/%u", "/S/%U", "/FX/.*"), "ns", "VIEW");
        alice.deny(products("/EQ/.*"), "ns", "ALL_ACTIONS");
        // Neither /T/ subject is allowed by /T/%t/%u, with the two names in either order.
        assertEquals(Authorization.NO_PERMISSION, alice.isPermitted("VIEW", "/T/alice/bob", "ns"));
        assertEquals(Authorization.NO_PERMISSION, alice.isPermitted("VIEW", "/T/carol/alice", "ns"));
        // /S/%U allows /S/alice-3 but not /S/alice-bob-3.
        assertEquals(Authorization.ALLOW, alice.isPermitted("VIEW", "/S/alice-3", "ns"));
        assertEquals(Authorization.NO_PERMISSION, alice.isPermitted("VIEW", "/S/alice-bob-3", "ns"));
        // alice has no VIEW entry for /EQ/, so her deny on ALL_ACTIONS applies.
        assertEquals(Authorization.DENY, alice.isPermitted("VIEW", "/EQ/X", "ns"));
        pds.rollbackTransaction();
    }

    @Test
    public void subjectMapperKeepsInStepWithTheMappings() throws Exception {
        startA(Role.MASTER);
        startB();
        pds.startUpdateTransaction();
        User alice = pds.createUser("alice");
        alice.addSubjectMapping("r1", singletonMap("/A/.*", "/x"));
        alice.addSubjectMapping("r2", singletonMap("/B/.*", "/y"));
        commit();
        pds.startUpdateTransaction();
        // An empty transaction is rolled back; alice is then fetched again, and her committed
        // mappings must still work.
        pds.rollbackTransaction();
        alice = pds.getUser("alice");
        // Example: with the mapping /A/.* to /x, "/A/1" maps to "/A/1/x".
        assertEquals("/A/1/x", alice.mapSubject("/A/1"));
        pds.startUpdateTransaction();
        alice.removeSubjectMappingForKey("r1");
        // Once r1 is gone, a subject that only r1 matched maps to null, while r2 still maps /B/1.
        assertEquals(null, alice.mapSubject("/A/1"));
        assertEquals("/B/1/y", alice.mapSubject("/B/1"));
        alice.removeAllSubjectMappings();
        assertEquals(null, alice.mapSubject("/B/1"));
        alice.setSubjectMapper(null);
        // With no mapper, alice's commit carries only PASSWORD and a ROW_COUNT of 1: there is no
        // SUBJECT_MAPPER row and no container after COMMIT.
        assertTransaction(commit(), "/MASTER/USER/alice PASSWORD VALUE=keymaster TYPE=PASSWORD",
                "/MASTER/USER/alice ROW_COUNT VALUE=1 TYPE=ROW_COUNT", "COMMIT");
    }
}
