/*
 * Checks the register, report and unregister cycle on id 42 in order. Before registering, a report
 * is dropped and check returns the default. While registered, the base getValue's null makes check
 * false. After unregistering, reports are dropped again, so only 2 is recorded.
 */
package app.crosshair.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class StatsReporterTest {
    @Test
    public void reportsAndChecksReachOnlyARegisteredCallback() {
        final List<Object> results = new ArrayList<>();
        StatsReporter.report(null, 42, 1);
        assertTrue(StatsReporter.check(Boolean.TRUE, 42));

        StatsReporter.register(42, new Callback() {
            @Override
            public void onResult(Object... args) {
                results.add(args[0]);
            }
        });
        StatsReporter.report(null, 42, 2);
        assertFalse(StatsReporter.check(Boolean.TRUE, 42));

        StatsReporter.unregister(42);
        StatsReporter.report(null, 42, 3);
        assertEquals(Collections.singletonList(2), results);
    }
}
