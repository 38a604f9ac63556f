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
        if (FenriNo.board == null) {
            Thread host = new Thread(() -> Headless.main(new String[] {"--appclassloader", "system", "FenriNo.FenriNo"}));
            host.setDaemon(true);
            host.start();
        }
        long end = System.currentTimeMillis() + 30000;
        while (!(Board.gameStarted && Board.keysEnabled) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        sync();
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    // Waits until everything the host has queued so far (keys, commands, paints) has run.
    public static void sync() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        FenriNo.display.callSerially(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }

    // Runs a step on the host's event thread, between paints, and waits for it.
    public static void run(Runnable step) throws InterruptedException {
        FenriNo.display.callSerially(step);
        sync();
    }

    // Presses and releases each key in turn.
    public static void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            access().keyPressed(key);
            access().keyReleased(key);
        }
        sync();
    }

    public static void command(Command command, Displayable displayable) throws InterruptedException {
        run(() -> access().commandAction(command, displayable));
    }
}
