/*
 * Creates threads named "Personalization" at maximum priority; RecentsRepositoryImpl builds its
 * two-thread executor from them.
 */
package personalization;

import java.util.concurrent.ThreadFactory;

public final class PersonalizationThreadFactory implements ThreadFactory
{
    @Override
    public final Thread newThread(Runnable r)
    {
        Thread thread = new Thread(r, "Personalization");
        thread.setPriority(Thread.MAX_PRIORITY);
        return thread;
    }
}
