package com.welbelix.core.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GuardedTaskTest {

    private static class RecordingGuard implements Guard {
        boolean allow;
        int rejects;

        RecordingGuard(boolean allow) {
            this.allow = allow;
        }

        @Override
        public boolean check() {
            return allow;
        }

        @Override
        public void reject() {
            rejects++;
        }
    }

    private static class CountingTask extends GuardedTask {
        int runs;

        CountingTask(Guard guard) {
            super(guard);
        }

        @Override
        public Boolean execute() {
            runs++;
            return true;
        }
    }

    @Test
    public void refusingGuardStopsTheTaskAndIsToldSo() {
        RecordingGuard guard = new RecordingGuard(false);
        CountingTask task = new CountingTask(guard);
        assertFalse(task.run());
        assertEquals(0, task.runs);
        assertEquals(1, guard.rejects);
    }

    @Test
    public void acceptingGuardOrNoGuardLetsTheTaskRun() {
        RecordingGuard guard = new RecordingGuard(true);
        CountingTask guarded = new CountingTask(guard);
        assertEquals(Boolean.TRUE, guarded.produce());
        assertEquals(0, guard.rejects);
        CountingTask free = new CountingTask(null);
        assertTrue(free.run());
        assertEquals(1, free.runs);
    }
}
