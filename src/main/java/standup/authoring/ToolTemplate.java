/*
 * Skeleton Swing application whose only control is an Exit button. main schedules createAndShowGUI
 * on the event thread, and that method creates the static frame before building the panel. This
 * order matters because the panel's constructor attaches a window listener to that frame. Closing
 * the window and pressing Exit both go through confirmedExit.
 */
package standup.authoring;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ToolTemplate extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;

	private static JFrame frame;
	private JPanel jPanelControls;
	private JButton jButtonExit;

	/**
	 * Requires the static frame to exist already; createAndShowGUI assigns it first.
	 */
	ToolTemplate() {
		// react to window closing events
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				confirmedExit();
			}
		});

		jPanelControls = new JPanel();
		// Exit sends the command "EXIT", which actionPerformed routes to confirmedExit.
		jButtonExit = addButton(jPanelControls, "Exit", "EXIT", this);

		setLayout(new BorderLayout());
		add(jPanelControls, BorderLayout.NORTH);
	}

	private JButton addButton(JPanel panel, String buttonText, String command,
			ActionListener actionListener) {
		JButton jButton = new JButton(buttonText);
		panel.add(jButton);
		jButton.setActionCommand(command);
		jButton.addActionListener(actionListener);
		return jButton;
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if ("EXIT".equals(command)) {
			confirmedExit();
		}
	}

	/**
	 * Asks before quitting; only a No answer keeps the program running here.
	 */
	private void confirmedExit() {
		int choice = JOptionPane.showConfirmDialog(this,
				"Are you sure you want to exit?", "Exit confirmation",
				JOptionPane.YES_NO_OPTION);
		if (choice == JOptionPane.NO_OPTION) {
			return;
		}
		System.exit(0);
	}

	private static void createAndShowGUI() {
		JFrame.setDefaultLookAndFeelDecorated(true);
		frame = new JFrame("ToolTemplate");
		// The frame does nothing on its own when closed, so the window listener and its
		// confirmation decide.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		ToolTemplate newContentPane = new ToolTemplate();
		newContentPane.setOpaque(true); // content panes must be opaque
		frame.setContentPane(newContentPane);

		frame.pack();
		frame.setVisible(true);
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI();
			}
		});
	}
}
