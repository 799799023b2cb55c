/*
 * Integration tests that boot the whole Spring Boot application on a random port and check it over
 * HTTP with TestRestTemplate and through its beans directly. startServers runs before the Spring
 * context is built with the first test instance. That way the Mongo port property, the JMXMP
 * server and the rebuilt MariaDB database with its two target rows are all ready when the
 * application starts sampling. The database, the in-memory Mongo data and the background sampling
 * are shared by every test, so counts and lookups depend on what other tests leave behind.
 */
package com.zennerix.diting;

import com.zennerix.diting.common.Protocol;
import com.zennerix.diting.common.Type;
import com.zennerix.diting.common.job.worker.JobWorkerDispatcher;
import com.zennerix.diting.common.job.worker.jmx.JmxUtils;
import com.zennerix.diting.common.job.worker.jmx.JvmStatistics;
import com.zennerix.diting.common.statistics.Statistics;
import com.zennerix.diting.common.statistics.StatisticsRepository;
import com.zennerix.diting.common.target.Target;
import com.zennerix.diting.common.target.TargetService;
import com.zennerix.diting.stubs.MongoStandIn;

import de.bwaldvogel.mongo.MongoServer;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ClassPathResource;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.test.context.junit4.SpringRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Matchers.any;
import static org.mockito.Matchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * Starts the service against MariaDB (database diting_test) and the MongoDB stand-in, with target
 * 1 pointing at this JVM's own JMX connector server and target 2 at a closed port.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/diting_test")
public class DitingApplicationTests {

    private static MongoServer mongoServer;
    private static JMXConnectorServer jmxServer;

    @Autowired
    private TestRestTemplate restTemplate;
    @Autowired
    private TargetService targetService;
    @Autowired
    private StatisticsRepository statisticsRepository;
    @Autowired
    private MongoTemplate mongoTemplate;

    @BeforeClass
    public static void startServers() throws Exception {
        // bind() with no arguments listens on a free local port; passing that port through a
        // system property points the application's Mongo connection at this server.
        mongoServer = new MongoServer(new MongoStandIn());
        System.setProperty("spring.data.mongodb.port", String.valueOf(mongoServer.bind().getPort()));
        // Port 0 lets the connector server choose a free port; getAddress, read further down,
        // reports the chosen one, so target 1's stored url reaches this JVM's platform MBean
        // server.
        jmxServer = JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL("service:jmx:jmxmp://127.0.0.1:0"),
                null, ManagementFactory.getPlatformMBeanServer());
        jmxServer.start();
        // Connects with no database in the url so the test database can be dropped and recreated,
        // giving each run an empty schema whose rows the tests find as ids 1 and 2.
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/?user=root")) {
            Statement statement = connection.createStatement();
            statement.execute("DROP DATABASE IF EXISTS diting_test");
            statement.execute("CREATE DATABASE diting_test");
            statement.execute("USE diting_test");
            ScriptUtils.executeSqlScript(connection, new ClassPathResource("schema.sql"));
            PreparedStatement insert = connection.prepareStatement("INSERT INTO target (type, protocol, url) VALUES ('JAVA', 'JMX', ?)");
            // Insertion order decides which row is which: the reachable address goes first and the
            // refused port second, matching the targetIds "1" and "2" used by the sampling tests.
            for (Object url : new Object[]{jmxServer.getAddress(), "service:jmx:jmxmp://127.0.0.1:1"}) {
                insert.setString(1, url.toString());
                insert.executeUpdate();
            }
        }
    }

    @AfterClass
    public static void stopServers() throws Exception {
        jmxServer.stop();
        mongoServer.shutdown();
    }

    /**
     * Variables fill the {name} placeholders in order; every caller therefore also checks the
     * reply's "succeed" flag before reading "data".
     */
    private Map<?, ?> get(String url, Object... variables) {
        Map<?, ?> response = restTemplate.getForObject(url, Map.class, variables);
        assertEquals(true, response.get("succeed"));
        return response;
    }

    /**
     * Sampling runs in the background once a second, so the first sample may not be stored yet:
     * this polls up to 100 times, 100 ms apart (about ten seconds), and returns the first non-null
     * "data".
     */
    private Map<?, ?> lastSample(String targetId) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Object data = get("/statistics/last?targetId=" + targetId).get("data");
            if (null != data) {
                return (Map<?, ?>) data;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no sample stored for target " + targetId);
    }

    private static Target javaTarget(String url) {
        Target target = new Target();
        target.setType(Type.JAVA);
        target.setProtocol(Protocol.JMX);
        target.setUrl(url);
        return target;
    }

    @Test
    public void startCreatesACollectionPerTarget() {
        // Startup is expected to have made one Mongo collection per target, named by the target id
        // as a string.
        assertTrue(mongoTemplate.collectionExists("1"));
        assertTrue(mongoTemplate.collectionExists("2"));
    }

    @Test
    public void targetsSavedAreServedByTypeAndId() {
        Target target = javaTarget("service:jmx:jmxmp://127.0.0.1:2");
        assertTrue(targetService.saveOrUpdate(target));

        List<?> byType = (List<?>) get("/target?type=JAVA").get("data");
        // Three JAVA targets: the two seeded rows plus the one just saved; the row added in
        // saveOrUpdateWithIdUpdatesAndDeleteRemoves is deleted inside that test.
        assertEquals(3, byType.size());
        // getId is read after saveOrUpdate, so saving a target without an id is expected to fill
        // in the generated one.
        Map<?, ?> one = (Map<?, ?>) get("/target/findOne?targetId=" + target.getId()).get("data");
        assertEquals("service:jmx:jmxmp://127.0.0.1:2", one.get("url"));
        assertNull(get("/target/findOne").get("data"));
    }

    @Test
    public void saveOrUpdateWithIdUpdatesAndDeleteRemoves() {
        Target target = javaTarget("before");
        targetService.insert(target);
        target.setUrl("after");
        assertTrue(targetService.saveOrUpdate(target));
        Target updated = targetService.findOne(target.getId());
        assertEquals("after", updated.getUrl());
        assertNotNull(updated.getModifyTime());

        assertEquals(1, targetService.delete(target.getId()));
        assertNull(targetService.findOne(target.getId()));
        // Null input is expected to change nothing: deleting reports 0 rows and saving reports
        // false.
        assertEquals(0, targetService.delete(null));
        assertFalse(targetService.saveOrUpdate(null));
    }

    @Test
    public void reachableTargetIsSampledOverJmx() throws InterruptedException {
        Map<?, ?> sample = lastSample("1");
        assertEquals(true, sample.get("succeed"));
        // A used heap above zero shows the values were really read from the MBean server, not just
        // flagged as succeeded.
        assertTrue(((Number) ((Map<?, ?>) sample.get("heapMemory")).get("used")).longValue() > 0);
    }

    @Test
    public void unreachableTargetStoresFailureWithMessage() throws InterruptedException {
        Map<?, ?> sample = lastSample("2");
        assertEquals(false, sample.get("succeed"));
        assertEquals("Connection refused: connect", sample.get("msg"));
    }

    @Test
    public void remoteReadFailureGivesFailureResult() throws Exception {
        // The mocks pass every MBean instance check and make every attribute read throw, so the
        // expected outcome is a failed JvmStatistics carrying the IOException's message rather
        // than a thrown exception.
        MBeanServerConnection connection = mock(MBeanServerConnection.class);
        when(connection.isInstanceOf(any(), anyString())).thenReturn(true);
        when(connection.getAttribute(any(), anyString())).thenThrow(new IOException("Connection reset"));
        JMXConnector connector = mock(JMXConnector.class);
        when(connector.getMBeanServerConnection()).thenReturn(connection);
        JvmStatistics statistics = JmxUtils.getJvmStatistics(connector);
        assertFalse(statistics.isSucceed());
        assertEquals("Connection reset", statistics.getMsg());
    }

    @Test
    public void findReturnsHalfOpenRangeAscending() {
        Target target = new Target();
        target.setId(BigInteger.valueOf(99));
        // A fixed instant on a whole second, so formatting to seconds below loses nothing; samples
        // go in out of order (3, 1, 0, 2 seconds after it) to show the reply is sorted by time.
        long t0 = 1800000000000L;
        for (int second : new int[]{3, 1, 0, 2}) {
            Statistics statistics = new Statistics();
            statistics.setTime(new Date(t0 + second * 1000L));
            statisticsRepository.insert(target, statistics);
        }
        // Uses this JVM's default time zone, which the application shares because it runs in the
        // same process.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String start = format.format(new Date(t0 + 1000));
        String end = format.format(new Date(t0 + 3000));

        // Start is t0+1s and end t0+3s: +0 lies before start and +3 equals end and is left out, so
        // only +1 and +2 come back.
        List<?> found = (List<?>) get("/statistics/find?targetId=99&start={start}&end={end}", start, end).get("data");
        assertEquals(2, found.size());
        // These times exceed the int range, so the JSON numbers parse as Long and equal the long
        // t0+1000.
        assertEquals(t0 + 1000, ((Map<?, ?>) found.get(0)).get("time"));
        assertEquals(t0 + 2000, ((Map<?, ?>) found.get(1)).get("time"));
        assertNull(get("/statistics/find?targetId=99").get("data"));
    }

    @Test
    public void dispatcherWithoutJobWritesNoResult() throws Exception {
        // An empty data map means the dispatcher runs with no "job" entry; no "result" must be
        // written, which also keeps JobScheduler from storing anything.
        JobDetail jobDetail = JobBuilder.newJob(JobWorkerDispatcher.class).build();
        JobExecutionContext context = mock(JobExecutionContext.class);
        when(context.getJobDetail()).thenReturn(jobDetail);
        new JobWorkerDispatcher().execute(context);
        assertFalse(jobDetail.getJobDataMap().containsKey("result"));
    }

    @Test
    public void pagesRender() {
        // The index must link to /java, the java page must fetch targets by type, and the
        // dashboard must echo the targetId from its query.
        assertTrue(restTemplate.getForObject("/", String.class).contains("href=\"/java\""));
        assertTrue(restTemplate.getForObject("/java", String.class).contains("/target?type=JAVA"));
        assertTrue(restTemplate.getForObject("/java/dashboard?targetId=7", String.class).contains(">7</span>"));
    }
}
