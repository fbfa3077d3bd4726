/*
 * The program's shared state: its resource bundle, its string parameters (kept across runs in the
 * file that the settings.file system property names) and its actions. Each parameter change is
 * saved and announced to the listeners of that parameter.
 */
package com.quabelix.model;

import com.quabelix.actions.ActionContext;
import com.quabelix.io.LogManager;
import com.quabelix.ui.Application;

import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;
import java.util.ResourceBundle;

public final class Model {

	private final Application app;
	private final ResourceBundle resources;
	private final Properties params = new Properties();
	private final PropertyChangeSupport changeListener = new PropertyChangeSupport(this);
	private final ActionContext actionContext = new ActionContext(this);

	public Model(Application app) {
		this.app = app;
		this.resources = ResourceBundle.getBundle(app.getClass().getName());
		File file = getSettingsFile();
		if (file != null && file.exists()) {
			try (Reader reader = new FileReader(file)) {
				params.load(reader);
			} catch (IOException e) {
				LogManager.logError(e);
			}
		}
	}

	private static File getSettingsFile() {
		String name = System.getProperty(Application.SETTINGS_FILE);
		return name == null ? null : new File(name);
	}

	public Application getApp() {
		return app;
	}

	public String getRscString(String key) {
		return resources.getString(key);
	}

	/** @return the parameter's value, or "" when it is not set */
	public String getParam(String name) {
		return params.getProperty(name, "");
	}

	public int getIntParam(String name, int defaultValue) {
		String value = getParam(name);
		return value.isEmpty() ? defaultValue : Integer.parseInt(value);
	}

	public boolean getBoolParam(String name) {
		return Boolean.parseBoolean(getParam(name));
	}

	/** Set, save and announce a parameter; listeners get the new String as the new value. */
	public void setParam(String name, String value) {
		String oldValue = getParam(name);
		params.setProperty(name, value);
		File file = getSettingsFile();
		if (file != null) {
			try (Writer writer = new FileWriter(file)) {
				params.store(writer, null);
			} catch (IOException e) {
				LogManager.logError(e);
			}
		}
		changeListener.firePropertyChange(name, oldValue, value);
	}

	public PropertyChangeSupport getChangeListener() {
		return changeListener;
	}

	public ActionContext getActionContext() {
		return actionContext;
	}
}
