/*
 * Schedules one squaring task after 100 ms and a two-task sequence after 50 ms on a two-thread
 * scheduled pool. It then blocks until the listener has seen two COMPLETED events, stops the
 * executor and prints each task's id, result and status. The shared latch is the only link between
 * the pool threads and the main thread.
 */
import com.landetia.jx.core.scheduling.AbstractTask;
import com.landetia.jx.core.scheduling.ScheduledTaskExecutor;
import com.landetia.jx.core.scheduling.Task;
import com.landetia.jx.core.scheduling.TaskEventListener;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Runs one task and a sequence of two tasks, printing each event and the results. */
public class Example {

    /** Task that squares a number and keeps the result. */
    static final class Square extends AbstractTask<Integer> {
        private static final long serialVersionUID = 1L;
        private final int mNumber;
        /**
         * Written on a pool thread by execute and read on the main thread by toString. Volatile
         * makes that write visible. It stays null, and prints as "null", until the task runs.
         */
        private volatile Integer mResult;

        Square(final int number) {
            mNumber = number;
        }

        @Override
        public Integer execute() {
            // For 4 this stores 16. Int multiplication wraps without error once the number's
            // magnitude exceeds 46340.
            mResult = mNumber * mNumber;
            return mResult;
        }

        @Override
        public String toString() {
            return mNumber + "^2 = " + mResult + " (" + getStatus() + ")";
        }
    }

    public static void main(final String[] args) throws InterruptedException {
        ScheduledTaskExecutor executor = new ScheduledTaskExecutor(Executors.newScheduledThreadPool(2));
        CountDownLatch completed = new CountDownLatch(2);
        TaskEventListener listener = new TaskEventListener() {
            @Override
            public void onEvent(final Event event, final int taskId) {
                System.out.println(event + " task " + taskId);
                // Only COMPLETED counts down. A failure goes to onError instead, so the wait below
                // runs out after 10 seconds and throws.
                if (event == Event.COMPLETED) {
                    completed.countDown();
                }
            }

            @Override
            public void onError(final Throwable error, final int taskId) {
                System.out.println("ERROR task " + taskId + ": " + error);
            }
        };

        Square single = new Square(3);
        Square first = new Square(4);
        Square second = new Square(5);
        executor.execute(single, 100, listener);
        // The explicit type argument builds a List<Task<Integer>> rather than a List<Square>,
        // which generics do not accept in its place.
        executor.execute(Arrays.<Task<Integer>>asList(first, second), 50, listener);

        if (!completed.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("Tasks did not complete");
        }
        System.out.println("Stopped: " + executor.stop(true, 5000));
        System.out.println("Task " + single.getId() + ": " + single);
        System.out.println("Task " + first.getId() + ": " + first);
        System.out.println("Task " + second.getId() + ": " + second);
    }
}
