package velvaza;

import javax.swing.SwingUtilities;

/**
 * Opens the file chooser in load mode, then in save mode, and prints what each returned.
 */
public class VelvaZaExample {

	public static void main( String[] args ) throws Exception {
		SwingUtilities.invokeAndWait( new Runnable() {
			@Override
			public void run() {
				VelvaZa load = new VelvaZa( VelvaZaExample.class, "Load", VelvaZa.TYPE_LOAD, false );
				load.setBounds( 0.1f, 0.1f, 0.4f, 0.5f );
				int result = load.show();
				System.out.println( "load: " + result + " " + load.getSelectedFile() );

				VelvaZa save = new VelvaZa( VelvaZaExample.class, "Save", VelvaZa.TYPE_SAVE, false );
				save.setBounds( 0.1f, 0.1f, 0.4f, 0.5f );
				result = save.show();
				System.out.println( "save: " + result + " " + save.getSelectedFile() );
			}
		} );
		System.exit( 0 );
	}
}
