package FenriNo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the FenriNo MIDlet in MicroEmulator's in-process headless host, once per test JVM,
// and hands it keys and commands the way the phone does, on the host's event thread.
public class Host {
    public static void start() throws InterruptedException {
        // The MIDlet's constructor creates the board, so a null board means the host has not
        // started in this JVM yet.
        if (FenriNo.board == null) {
            // The MIDlet's classes come from the system class loader that the tests share, so the
            // statics the tests read belong to the running game.
            Thread host = new Thread(() -> Headless.main(new String[] {"--appclassloader", "system", "FenriNo.FenriNo"}));
            // A daemon thread lets the test JVM exit while the host still runs.
            host.setDaemon(true);
            host.start();
        }
        // Waits up to 30 s for the dealt board to accept keys. A timeout is not reported here, so
        // later assertions fail instead.
        long end = System.currentTimeMillis() + 30000;
        while (!(Board.gameStarted && Board.keysEnabled) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        sync();
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    // Runs a step on the host's event thread, between paints, and waits for it.
    public static void run(Runnable step) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // callSerially runs the step on the event thread after pending paints.
        FenriNo.display.callSerially(() -> {
            try {
                step.run();
            } finally {
                done.countDown();
            }
        });
        // Returns after 10 s even if the step never ran.
        done.await(10, TimeUnit.SECONDS);
    }

    // Waits until everything queued on the host's event thread has run, and what that queued
    // in turn (a new screen is shown through the queue too).
    public static void sync() throws InterruptedException {
        run(() -> {});
        run(() -> {});
    }

    // Presses and releases each key in turn.
    public static void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            // Keys go in directly, not through the event queue, so the sync afterwards waits for
            // whatever they queued.
            access().keyPressed(key);
            access().keyReleased(key);
        }
        sync();
    }

    // Delivers a command to a screen's listener, as the soft keys do.
    public static void command(Command command, Displayable displayable) throws InterruptedException {
        run(() -> access().commandAction(command, displayable));
        sync();
    }
}
