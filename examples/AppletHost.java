import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Properties;

import unnamed.JSignApplet;

/**
 * Does the browser's part for JSignApplet: gives it the name=value arguments as its parameters,
 * calls init() and start(), then calls its public methods as the page's script does, one call a
 * line of standard input ("method arg ..."; the last argument takes the rest of the line), and
 * prints what each returns.
 */
public class AppletHost implements AppletStub {
	/**
	 * Parameters come only from the command line; getParameter returns null for any name not given
	 * there.
	 */
	private final Properties params = new Properties();

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return null; }
	public URL getCodeBase() { return null; }
	public String getParameter(String name) { return params.getProperty(name); }
	public AppletContext getAppletContext() { return null; }
	public void appletResize(int width, int height) { }

	public static void main(String[] args) throws Exception {
		AppletHost host = new AppletHost();
		for (int i = 0; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			// Each argument must contain '='. Without one, eq is -1 and substring throws. Only the
			// first '=' splits, so "a=b=c" sets a to "b=c".
			host.params.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		JSignApplet applet = new JSignApplet();
		applet.setStub(host);
		try {
			applet.init();
			applet.start();
		} catch (Throwable e) {
			// A failing init or start is only reported, so method calls are still read.
			System.out.println("init: " + (e.getCause() != null ? e.getCause() : e));
		}

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			String name = line.trim().split("\\s+")[0];
			if (name.length() == 0)
				continue;
			Method method = null;
			// Overloads are not told apart: the last method of that name in getMethods'
			// unspecified order is used.
			Method[] methods = JSignApplet.class.getMethods();
			for (int i = 0; i < methods.length; i++)
				if (methods[i].getName().equals(name))
					method = methods[i];
			if (method == null) {
				System.out.println(name + ": no such method");
				continue;
			}
			Class[] types = method.getParameterTypes();
			// The split limit keeps the rest of the line in the last argument, so "m a b c" with
			// one parameter passes "a b c".
			String[] words = line.trim().split("\\s+", types.length + 1);
			Object[] values = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				// A missing argument is null: false for a boolean, a NumberFormatException for an
				// int.
				String word = i + 1 < words.length ? words[i + 1] : null;
				if (types[i] == int.class)
					values[i] = Integer.valueOf(word);
				else if (types[i] == boolean.class)
					values[i] = Boolean.valueOf(word);
				else
					values[i] = word;
			}
			try {
				System.out.println(name + " -> " + method.invoke(applet, values));
			} catch (InvocationTargetException e) {
				System.out.println(name + ": " + e.getCause());
			}
		}
		// Exits explicitly so threads the applet started cannot keep the process alive.
		System.exit(0);
	}
}
