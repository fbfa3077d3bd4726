/*
 * An action labelled from the resource bundle by its name that calls the given method.
 */
package com.quabelix.actions;

import com.quabelix.model.Model;

import java.awt.event.ActionEvent;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractAction;

public final class QuickAction extends AbstractAction {

	private final BooleanSupplier method;

	public QuickAction(Model model, String name, BooleanSupplier method) {
		super(model.getRscString(name));
		this.method = method;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		method.getAsBoolean();
	}
}
