/*
 * Runnable that sets a shared AtomicBoolean to true when run; both branches do the same, so mode
 * does not change the result.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FlagSetTask implements Runnable
{
    public final int mode;
    public final AtomicBoolean flag;

    public FlagSetTask(AtomicBoolean flag, int mode)
    {
        this.mode = mode;
        this.flag = flag;
    }

    @Override
    public final void run()
    {
        switch (this.mode) {
            case 0:
                this.flag.set(true);
                break;
            default:
                this.flag.set(true);
                break;
        }
    }
}
