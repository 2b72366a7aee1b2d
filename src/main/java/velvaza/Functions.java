package velvaza;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Functions {

	static final String[] MEMORY_UNITS = new String[] { "bytes", "KB", "MB", "GB", "TB" };

	public static ImageIcon iconToImageIcon( Icon icon ) {
		if ( icon instanceof ImageIcon )
			return (ImageIcon)icon;

		BufferedImage image = new BufferedImage( icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB );
		Graphics g = image.getGraphics();
		icon.paintIcon( null, g, 0, 0 );
		g.dispose();
		return new ImageIcon( image );
	}

	/**
	 * The entries of a folder, names starting with "." left out unless showHidden. A folder that
	 * cannot be listed gives null.
	 */
	public static File[] getDir( String path, boolean showHidden ) {
		File[] files = new File( path ).listFiles();
		if ( files == null )
			return null;

		Vector<File> entries = new Vector<File>();
		for ( File file : files ) {
			if ( showHidden || !file.getName().startsWith( "." ) )
				entries.add( file );
		}
		return entries.toArray( new File[0] );
	}

	/**
	 * The size text of the Size column, in steps of 1000; e.g. 2048 gives "2 KB" and 1500000 gives
	 * "1.5 MB".
	 */
	public static String convertLengthToMemory( long length ) {
		if ( length < 1000 )
			return length + " " + MEMORY_UNITS[0];

		double value = length;
		int unit = 0;
		while ( value >= 1000 && unit < MEMORY_UNITS.length - 1 ) {
			value /= 1000;
			unit++;
		}
		if ( unit == 1 )
			return Math.round( value ) + " " + MEMORY_UNITS[unit];
		return String.format( Locale.ROOT, "%.1f %s", value, MEMORY_UNITS[unit] );
	}

	/**
	 * Turns a lower-cased size text of convertLengthToMemory into a zero-padded byte count, so the
	 * text order is the size order; a folder's "--" and "zero bytes" count 0 bytes. Any other text,
	 * such as the filler rows' placeholders, is returned as it is.
	 */
	public static String convertToFlatBytes( String size ) {
		if ( size.trim().equals( "--" ) || size.trim().equals( "zero bytes" ) )
			return String.format( "%020d", 0 );
		String[] parts = size.trim().split( " " );
		if ( parts.length != 2 )
			return size;

		for ( int unit = 0; unit < MEMORY_UNITS.length; unit++ ) {
			if ( parts[1].equals( MEMORY_UNITS[unit].toLowerCase() ) ) {
				try {
					double bytes = Double.parseDouble( parts[0] ) * Math.pow( 1000, unit );
					return String.format( "%020d", Math.round( bytes ) );
				} catch ( NumberFormatException e ) {
					return size;
				}
			}
		}
		return size;
	}

	/**
	 * The file itself when it is a symbolic link, null otherwise.
	 */
	public static File isLinkFile( File file ) {
		if ( Files.isSymbolicLink( file.toPath() ) )
			return file;
		return null;
	}
}
