/*
 * Test helper: starts the program as main does (a pro state may be set here, in test code only),
 * drives its windows on the event thread and reads them back.
 */
package com.quabelix.ui;

import com.quabelix.screenhighlighter.HighlightOverlayPanel;
import com.quabelix.screenhighlighter.ScreenHighlighter;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public final class Gui {

	/** Start the program with a new settings file holding the given "name=value" lines. */
	public static ScreenHighlighter start(boolean pro, String... settings) throws Exception {
		Path file = Files.createTempFile("highlighter", ".properties");
		Files.write(file, Arrays.asList(settings));
		Application.defineStartUpProperties(ScreenHighlighter.class, new String[] { Application.SETTINGS_FILE + "=" + file });
		ScreenHighlighter app = new ScreenHighlighter();
		app.isPro = pro;
		app.init(new String[0]);
		edt(() -> {
			app.showInterface();
			return null;
		});
		return app;
	}

	public static <T> T edt(Callable<T> task) throws Exception {
		List<T> result = new ArrayList<>();
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(task.call());
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		return result.get(0);
	}

	/**
	 * Run the task later on the event thread, and return once it and the events it posted are done,
	 * or once it waits in a modal dialog.
	 */
	public static void later(Runnable task) throws Exception {
		SwingUtilities.invokeLater(task);
		edt(() -> null);
		edt(() -> null);
	}

	/** Press a key through the frame's key bindings. */
	public static void press(JFrame frame, String key) throws Exception {
		later(() -> {
			JRootPane root = frame.getRootPane();
			Object name = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(key));
			root.getActionMap().get(name).actionPerformed(new ActionEvent(root, ActionEvent.ACTION_PERFORMED, key));
		});
	}

	public static void dispatch(Component component, AWTEvent event) throws Exception {
		edt(() -> {
			component.dispatchEvent(event);
			return null;
		});
	}

	/** @return the visible window of the type that the test waits for, up to five seconds */
	public static <W extends Window> W waitFor(Class<W> type, Class<?> content) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing() && (content == null || content.isInstance(((javax.swing.RootPaneContainer) window).getContentPane()))) {
					return type.cast(window);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** @return the frame's state once it is the expected one, or after two seconds */
	public static int waitForState(java.awt.Frame frame, int state) throws Exception {
		for (int i = 0; i < 40 && frame.getState() != state; i++) {
			Thread.sleep(50);
		}
		return frame.getState();
	}

	public static JDialog dialog() throws Exception {
		return waitFor(JDialog.class, null);
	}

	public static JFrame overlay() throws Exception {
		return waitFor(JFrame.class, HighlightOverlayPanel.class);
	}

	/** @return the components of the type inside the container, in order */
	public static <C extends Component> List<C> find(Container container, Class<C> type) {
		List<C> found = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}

	/** @return the texts of the labels and buttons inside the container */
	public static String texts(Container container) {
		StringBuilder texts = new StringBuilder();
		find(container, JLabel.class).forEach(label -> texts.append(label.getText()).append('\n'));
		find(container, AbstractButton.class).forEach(button -> texts.append(button.getText()).append('\n'));
		return texts.toString();
	}

	public static AbstractButton button(Container container, String text) {
		return find(container, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
	}

	/** Close every window the test opened. */
	public static void closeAll() throws Exception {
		edt(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
			return null;
		});
		// Let the closed windows' handlers save to this test's settings file, not the next one's.
		edt(() -> null);
	}
}
