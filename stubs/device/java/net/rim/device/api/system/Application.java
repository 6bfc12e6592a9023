/*
 * Stand-in for the BlackBerry handset: the application, its boot and its event thread.
 * The boot sets up the device root and MicroEmulator (file system, HTTP, Canvas); the event
 * thread holds the event lock while it runs each invokeLater runnable and each console line.
 */
package net.rim.device.api.system;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

public class Application {
	/** The folder that holds the device's storage: setting device.root. */
	public static final String ROOT = System.getProperty("device.root", "device");

	private static final Object EVENT_LOCK = new Object();
	private static final Vector _pending = new Vector();
	private static final Vector _lines = new Vector();
	private static boolean _inputEnded = false;
	private static int _dialogsWaiting = 0;
	private static Thread _eventThread;
	private static Application _app;

	static {
		try {
			System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			// keep the default encoding
		}
		new File(ROOT, "store/home/user").mkdirs();
		try {
			final InputMethod inputMethod = new J2SEInputMethod();
			final FontManager fontManager = new J2SEFontManager();
			final DisplayComponent displayComponent = new NoUiDisplayComponent();
			EmulatorContext context = new EmulatorContext() {
				private DeviceDisplay display = new J2SEDeviceDisplay(this);

				public DisplayComponent getDisplayComponent() {
					return displayComponent;
				}

				public InputMethod getDeviceInputMethod() {
					return inputMethod;
				}

				public DeviceDisplay getDeviceDisplay() {
					return display;
				}

				public FontManager getDeviceFontManager() {
					return fontManager;
				}

				public InputStream getResourceAsStream(String name) {
					return Application.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
				}

				public boolean platformRequest(String url) {
					return false;
				}
			};
			DeviceFactory.setDevice(DeviceImpl.create(context, Application.class.getClassLoader(),
					"org/microemu/device/default/device.xml", J2SEDevice.class));
			Map config = new HashMap();
			config.put("fsRoot", ROOT + "/");
			new org.microemu.cldc.file.FileSystem().registerImplementation(config);
		} catch (Exception e) {
			System.err.println("device boot failed: " + e);
		}
	}

	protected Application() {
		_app = this;
	}

	public static Application getApplication() {
		return _app;
	}

	public static Object getEventLock() {
		return EVENT_LOCK;
	}

	public void invokeLater(Runnable runnable) {
		_pending.addElement(runnable);
	}

	public void addSystemListener(SystemListener listener) {
	}

	public void removeSystemListener(SystemListener listener) {
	}

	public void requestBackground() {
		System.out.println("(in background)");
	}

	/** Starts the console reader and runs the event loop until the input ends. */
	public void enterEventDispatcher() {
		_eventThread = Thread.currentThread();
		Thread reader = new Thread() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
					String line;
					while ((line = in.readLine()) != null) {
						_lines.addElement(line);
					}
				} catch (Exception e) {
					System.err.println("console: " + e);
				}
				_inputEnded = true;
			}
		};
		reader.setDaemon(true);
		reader.start();
		runEvents(null, 0, true);
	}

	/** A test for the event loop: it stops when done() answers true. */
	public interface Until {
		boolean done();
	}

	/**
	 * Runs pending runnables, and console lines when commands is true, holding the event lock
	 * and releasing it while idle, until the test is met or the deadline (0: none) has passed.
	 * May run nested, for modal screens. At the end of the input the application exits.
	 */
	protected static void runEvents(Until until, long deadline, boolean commands) {
		synchronized (EVENT_LOCK) {
			while (true) {
				runPending();
				if (until != null && until.done()) {
					return;
				}
				if (deadline > 0 && System.currentTimeMillis() > deadline) {
					return;
				}
				if (commands && _dialogsWaiting == 0) {
					String line = pollLine();
					if (line != null) {
						_app.idle();
						_app.handleCommand(line);
						runPending();
						_app.afterCommand();
						continue;
					}
					if (_inputEnded && _lines.isEmpty()) {
						System.exit(0);
					}
					_app.idle();
				}
				try {
					EVENT_LOCK.wait(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private static void runPending() {
		while (!_pending.isEmpty()) {
			Runnable runnable = (Runnable) _pending.elementAt(0);
			_pending.removeElementAt(0);
			try {
				runnable.run();
			} catch (Throwable t) {
				System.out.println("uncaught in event: " + t);
				t.printStackTrace();
			}
		}
	}

	private static String pollLine() {
		synchronized (_lines) {
			if (_lines.isEmpty()) {
				return null;
			}
			String line = (String) _lines.elementAt(0);
			_lines.removeElementAt(0);
			return line;
		}
	}

	/** The next console line for a dialog, or null at the end of the input. */
	public static String readAnswerLine() {
		_dialogsWaiting++;
		try {
			while (true) {
				String line = pollLine();
				if (line != null || _inputEnded) {
					return line;
				}
				try {
					if (Thread.holdsLock(EVENT_LOCK)) {
						EVENT_LOCK.wait(20);
					} else {
						Thread.sleep(20);
					}
				} catch (InterruptedException e) {
					return null;
				}
			}
		} finally {
			_dialogsWaiting--;
		}
	}

	public static boolean isEventThread() {
		return Thread.currentThread() == _eventThread;
	}

	/** Runs one console line; the UI application gives the commands. */
	protected void handleCommand(String line) {
	}

	/** Called after each console line and its events. */
	protected void afterCommand() {
	}

	/** Called when the loop waits for input. */
	protected void idle() {
	}
}
