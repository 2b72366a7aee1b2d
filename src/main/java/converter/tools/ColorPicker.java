package converter.tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Colour picker window. It does not block: OK calls the listener's okClicked(), which can read
 * the picked colour with getForegroundColor(), and then closes the window.
 */
@SuppressWarnings("serial")
public class ColorPicker extends JDialog {

	public interface ClickListener {
		void okClicked();
	}

	private JColorChooser chooser;

	public ColorPicker(Frame frame, ClickListener clickListener, Color color) {
		super(frame, "Color Picker", false);

		chooser = new JColorChooser(color);

		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> {
			clickListener.okClicked();
			dispose();
		});

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> dispose());

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancelButton);
		buttons.add(okButton);

		getContentPane().add(chooser, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	public Color getForegroundColor() {
		return chooser.getColor();
	}
}
