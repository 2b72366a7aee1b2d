/*
 * Converts any picture into a 320x200 image limited to a 16-color palette, with at most three
 * colors plus one shared background per 8x8 cell, and packs it into raw bitmap and color bytes.
 * createSrcImage fits the input onto a 320x200 canvas. updateDestImages then applies channel,
 * contrast, brightness and optional ordered dithering, maps pixels to the palette and reduces each
 * cell, filling blocks and the destination images. convertToRawData reads those blocks and images,
 * so it must follow updateDestImages with the same interlaced flag. Within this class only reset
 * copies baseColors into the working palette that destColorsRGB is built from.
 */
package converter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.util.Vector;

public class HiresImage {
	
	//Images
	private BufferedImage srcImage = null;
	/**
	 * Palette-mapped picture after per-cell reduction, in which both pixels of each horizontal
	 * pair always hold one color.
	 */
	private BufferedImage destImage = null;
	/**
	 * The same picture before reduceColors rewrites it cell by cell.
	 */
	private BufferedImage destImageNotReduced = null;
	
	/**
	 * Interlaced counterpart at full horizontal resolution. The Left and Right images each repeat
	 * one column of every pair: even columns for Left, odd columns for Right.
	 */
	private BufferedImage destImageInterlaced = null;
	private BufferedImage destImageInterlacedLeft = null;
	private BufferedImage destImageInterlacedRight = null;
	private BufferedImage destImageInterlacedNotReduced = null;
	
	
	//Image edit values
	private int backgroundColor = 0x000000;
	/**
	 * Added to each channel as an offset of brightness minus 128, so 128 leaves values unchanged.
	 */
	private float brightness = 128;
	/**
	 * Multiplier for every channel in the same rescale step; 1 leaves values unchanged.
	 */
	private float contrast = 1;
	/**
	 * Per-channel percentages applied before contrast; 100 keeps the channel as is.
	 */
	private float red = 100;
	private float green = 100;
	private float blue = 100;
	/**
	 * Percentage by which updatePalette scales every working color into destColorsRGB.
	 */
	private float paletteValue = 100;
	/**
	 * 0 means no dithering; 1 to 4 pick the 2x2, 3x3, 4x4 or 8x8 matrix in updateDestImages.
	 */
	private int ditheringNr = 0;
	
	//Palette
	private int[][] baseColors = new int[][] { {0,0,0}, {255,255,255}, {161,77,67}, {106,193,200}, {162,87,165}, {92,173,95}, {80,68,157}, {203,214,137}, {163,104,58}, {110,84,11}, {204,127,118}, {99,99,99}, {139,139,139}, {156,227,157}, {138,127,205}, {175,175,175} };
	/**
	 * Working copy of the palette, filled from baseColors by resetPalette. getSrcColorsRGB hands
	 * out this same array, so edits to it take effect at the next updatePalette.
	 */
	private int[][] srcColorsRGB = new int[16][3];
	/**
	 * Scaled palette used for every match: nearest-color search, index lookup and raw output.
	 */
	private int[][] destColorsRGB = new int[16][3];
	
	//Block class
	class Block {
		/**
		 * Distinct colors found in one cell and how often each occurs. 64 entries allow one per
		 * pixel of an 8x8 cell.
		 */
		int colorsUsedCount = 0;
		int[] usedColors = new int[64];
		int[] usedColorsAmount = new int[64];
		/**
		 * Palette indexes of up to three non-background colors kept for the cell, in the order
		 * reduceColors assigns them; -1 marks an unused slot.
		 */
		int[] multiColorsIndexes = new int[] {-1,-1,-1};
		byte[] data = new byte[8];
	}
	/**
	 * One cell per 8x8 area of the 320x200 image: 40 across and 25 down, numbered row by row.
	 */
	Block[] blocks = new Block[1000];
	
	
	/**
	 * Restores the default adjustments. setPaletteValue recomputes the palette from the working
	 * copy before resetPalette refills it, so updatePalette must run again afterwards. ditheringNr
	 * and the background color are left as they are.
	 */
	public void reset() {
		setBrightness(107.5f);
		setContrast(0.86f);
		setPaletteValue(110);
		setRed(100);
		setGreen(100);
		setBlue(100);
		
		resetPalette();
		updatePalette();
	}
	
	
	public BufferedImage getSrcImage() {
		return srcImage;
	}
	public BufferedImage getDestImage() {
		return destImage;
	}
	public BufferedImage getDestImageNotReduced() {
		return destImageNotReduced;
	}
	public BufferedImage getDestImageInterlaced() {
		return destImageInterlaced;
	}
	public BufferedImage getDestImageInterlacedLeft() {
		return destImageInterlacedLeft;
	}
	public BufferedImage getDestImageInterlacedRight() {
		return destImageInterlacedRight;
	}
	public BufferedImage getDestImageInterlacedNotReduced() {
		return destImageInterlacedNotReduced;
	}
	/**
	 * These adjustment setters only store values, which take effect at the next updateDestImages.
	 * setPaletteValue, by contrast, rebuilds destColorsRGB at once.
	 */
	public void setBrightness(float brightness) {
		this.brightness = brightness;
	}
	public void setContrast(float contrast) {
		this.contrast = contrast;
	}
	public void setDitheringNr(int nr) {
		ditheringNr = nr;
	}
	public void setRed(float value) {
		this.red = value;
	}
	public void setGreen(float value) {
		this.green = value;
	}
	public void setBlue(float value) {
		this.blue = value;
	}
	public void setPaletteValue(float value) {
		this.paletteValue = value;
		updatePalette();
	}
	public int[][] getSrcColorsRGB() {
		return srcColorsRGB;
	}
	public int[][] getDestColorsRGB() {
		return destColorsRGB;
	}
	public int getBackgroundColor() {
		return backgroundColor;
	}
	/**
	 * Exact palette lookup of the last computed background, giving 0 when it matches no entry.
	 */
	public int getBackgroundColorPaletteIndex() {
		return getPaletteIndex(backgroundColor);
	}
	
	
	public void createSrcImage(BufferedImage image) {
		// A 320x200 picture is drawn as it is; every other size is scaled below.
		BufferedImage scaled = image;
		
		// w and h matter only when scaling happens; a 320x200 input skips both branches.
		int w = 2, h = 2;
		
		// Any other size is scaled to 320 wide first, up or down, so the ratio is kept.
		if(image.getWidth() != 320 || image.getHeight() != 200) {
			float d = (320f / image.getWidth());
			w = (int)(image.getWidth() * d);
			h = (int)(image.getHeight() * d);
			
			scaled = getScaledInstance(image, w, h, true);
		}
		
		// If the 320-wide result is taller than 200, the original is scaled again to 200 high
		// instead. Example: 1000x1000 becomes 320x320 first, then 200x200.
		if(scaled.getHeight() > 200) {
			float d = (200f / image.getHeight());
			w = (int)(image.getWidth() * d);
			h = (int)(image.getHeight() * d);
			
			scaled = getScaledInstance(image, w, h, true);
		}
		
		// Smaller results are centered: for 200x200, diffX is (320-200)/2 = 60. The margins keep
		// the zero pixels of the new image, which are black.
		int diffX = 0;
		if(scaled.getWidth() < 320)
			diffX = (320 - scaled.getWidth()) / 2;
		
		int diffY = 0;
		if(scaled.getHeight() < 200)
			diffY = (200 - scaled.getHeight()) / 2;

		srcImage = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		Graphics g = srcImage.createGraphics();
		g.drawImage(scaled, diffX, diffY, null);
	}
	
	
	/**
	 * Rebuilds the blocks and the destination images of one mode from srcImage, and returns
	 * unchanged when no source was set. Only the images of the chosen mode are replaced. An
	 * exception is printed and leaves the state partly updated.
	 */
	public void updateDestImages(boolean interlaced) {
		
		if( srcImage == null ) {
			return;
		}
		
		try {
			// Scaling to the same size draws into a fresh image, so the edits below never touch
			// srcImage.
			BufferedImage tempImage = getScaledInstance(srcImage, 320, 200, false);
		
			
			//Apply colors
			for(int y=0; y<200; y++) {
				for(int x=0; x<320; x++) {
					int color = tempImage.getRGB(x, y) & 0xFFFFFF;
					
					// The channel scales are percentages. Values above 100 are clamped to 255, so
					// no channel spills into the next one's bits.
					int r = clampValue((int)( ((color >> 16) & 0xFF) * (red / 100f)));
					int g = clampValue((int)( ((color >> 8) & 0xFF) * (green / 100f)));
					int b = clampValue((int)( (color & 0xFF) * (blue / 100f)));
					
					tempImage.setRGB(x, y, r << 16 | g << 8 | b );
				}
			}
			
			
			//Apply contrast and brightness
			RescaleOp rescaleOp = new RescaleOp(contrast, -128 + brightness, null);
			rescaleOp.filter(tempImage, tempImage);
			
			
			//Apply dithering
			if(ditheringNr == 1)
				tempImage = order2x2(tempImage);
			if(ditheringNr == 2)
				tempImage = order3x3(tempImage);
			if(ditheringNr == 3)
				tempImage = order4x4(tempImage);
			if(ditheringNr == 4)
				tempImage = order8x8(tempImage);
			
			
			// Running cell number. The cell loops visit cells in the same row-by-row order that
			// getBlockRasterPos decodes.
			int block = 0;
			
			//Interlaced mode
			if(interlaced) {
				//Create destImage
				destImageInterlaced = getScaledInstance(tempImage, 320, 200, false);
			
			
				//Apply nearest palette color value for each pixel
				for(int y=0; y<200; y++) {
					for(int x=0; x<320; x++) {
						int color = destImageInterlaced.getRGB(x, y) & 0xFFFFFF;
						destImageInterlaced.setRGB(x, y, getNearestPaletteColor(color) );
					}
				}
			
				//Create not reduced destImage copy
				destImageInterlacedNotReduced = getScaledInstance(destImageInterlaced, 320, 200, false);

			
				// Cells must be empty before the gathering loop, since addBlockColor appends to
				// whatever counts a previous run left.
				resetBlocks();

			
				//Get background color
				backgroundColor = calculateBackgroundColor(destImageInterlaced, interlaced);
			
				//Gather amount of colors for each block
				for(int y=0; y<200; y+=8) {
					for(int x=0; x<320; x+=8) {
					
						// All 64 pixels of the cell are counted, so at most 64 distinct colors
						// occur, which matches the Block arrays.
						for(int yy=0; yy<8; yy++) {
							for(int xx=0; xx<8; xx++) {
								int color = destImageInterlaced.getRGB(x+xx, y+yy) & 0xFFFFFF;
								addBlockColor(block, color);
							}
						}
					
						reduceColorBlock(block, backgroundColor, interlaced);
						block++;
					}
				}
				
				
				//Create interlaced left and right soure image versions
				destImageInterlacedLeft = makeInterlaced(destImageInterlaced, true);
				destImageInterlacedRight = makeInterlaced(destImageInterlaced, false);
			
			
			} else {
			
			
				//Create dest image
				destImage = getScaledInstance(tempImage, 320, 200, false);
				
				//Apply nearest palette color value for each pixel
				for(int y=0; y<200; y++) {
					// Only the even pixel of each pair is matched, and its palette color fills
					// both pixels, so the picture becomes 160 color pairs wide.
					for(int x=0; x<320; x+=2) {
						int color = destImage.getRGB(x, y) & 0xFFFFFF;
						destImage.setRGB(x, y, getNearestPaletteColor(color) );
						destImage.setRGB(x+1, y, getNearestPaletteColor(color) );
					}
				}
				
				
				//Create not reduced destImage copy
				destImageNotReduced = getScaledInstance(destImage, 320, 200, false);
				
				
				resetBlocks();
				
				
				//Get background color
				backgroundColor = calculateBackgroundColor(destImage, interlaced);
				
				
				block = 0;
				
				
				//Gather amount of colors for each block
				for(int y=0; y<200; y+=8) {
					for(int x=0; x<320; x+=8) {
						
						for(int yy=0; yy<8; yy++) {
							// Only even columns are sampled, since both pixels of a pair now hold
							// one color: 32 samples per cell.
							for(int xx=0; xx<8; xx+=2) {
								int color = destImage.getRGB(x+xx, y+yy) & 0xFFFFFF;
								addBlockColor(block, color);
							}
						}
						
						reduceColorBlock(block, backgroundColor, interlaced);
						block++;
					}
				}
				
				
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Packs the reduced picture into bytes: eight bitmap bytes per cell, one per row, with cells
	 * row by row. Then come one byte per cell holding the first two palette indexes and one
	 * holding the third. Returns null without a source; an exception is printed and the partly
	 * filled array is returned.
	 */
	public byte[] convertToRawData(boolean interlaced) {
		
		if( srcImage == null ) {
			return null;
		}
		
		// The plain layout puts the bitmap at 0, index pairs at 8192 and the third index at 9216,
		// ending at 10215 in 10240 bytes. Interlaced adds the right bitmap at 8192 and moves the
		// index tables to 16384 and 17408.
		int size = 10240;
		if(interlaced)
			size = 18432;
		byte[] rawData = new byte[size];
		
		try {
			
			int index = 0;
			int block = 0;
			
			while(block < 1000) {
				int[] pos = getBlockRasterPos(block);
				
				for(int y=0; y<8; y++) {
					
					if(!interlaced) {
						
						int b = 0;
						
						// Each of the four pairs gets two bits, leftmost pair in bits 7-6, as 6-x
						// runs 6, 4, 2, 0. Codes 1 to 3 select multiColorsIndexes 0 to 2; a color
						// matching none of them gives 0.
						for(int x=0; x<8; x+=2) {
							
							int c = destImage.getRGB(pos[0]+x, pos[1]+y) & 0xFFFFFF;
							
							if( blocks[block].multiColorsIndexes[0] > -1 && c == getColorFromPaletteIndex(blocks[block].multiColorsIndexes[0]) )
								b |= (1 << 6-x);
							else if( blocks[block].multiColorsIndexes[1] > -1 && c == getColorFromPaletteIndex(blocks[block].multiColorsIndexes[1]) )
								b |= (2 << 6-x);
							else if( blocks[block].multiColorsIndexes[2] > -1 && c == getColorFromPaletteIndex(blocks[block].multiColorsIndexes[2]) )
								b |= (3 << 6-x);
							else
								b |= (0 << 6-x);
							
						}
						
						
						rawData[index] = (byte)b;
						index++;
					
						
					} else {
						
						int bLeft = 0;
						
						// The left byte encodes the even column of each pair and the right byte
						// the odd one, both against the same three indexes of the cell.
						for(int x=0; x<8; x+=2) {
							
							int c = destImageInterlaced.getRGB(pos[0]+x, pos[1]+y) & 0xFFFFFF;
							
							if( blocks[block].multiColorsIndexes[0] > -1 && c == getColorFromPaletteIndex(blocks[block].multiColorsIndexes[0]) )
								bLeft |= (1 << 6-x);
							else if( blocks[block].multiColorsIndexes[1] > -1 && c == getColorFromPaletteIndex(blocks[block].multiColorsIndexes[1]) )
								bLeft |= (2 << 6-x);
							else if( blocks[block].multiColorsIndexes[2] > -1 && c == getColorFromPaletteIndex(blocks[block].multiColorsIndexes[2]) )
								bLeft |= (3 << 6-x);
							else
								bLeft |= (0 << 6-x);
							
						}
						
						int bRight = 0;
						
						for(int x=0; x<8; x+=2) {
							
							int c = destImageInterlaced.getRGB(pos[0]+x+1, pos[1]+y) & 0xFFFFFF;
							
							if( blocks[block].multiColorsIndexes[0] > -1 && c == getColorFromPaletteIndex(blocks[block].multiColorsIndexes[0]) )
								bRight |= (1 << 6-x);
							else if( blocks[block].multiColorsIndexes[1] > -1 && c == getColorFromPaletteIndex(blocks[block].multiColorsIndexes[1]) )
								bRight |= (2 << 6-x);
							else if( blocks[block].multiColorsIndexes[2] > -1 && c == getColorFromPaletteIndex(blocks[block].multiColorsIndexes[2]) )
								bRight |= (3 << 6-x);
							else
								bRight |= (0 << 6-x);
							
						}
						
						
						rawData[index] = (byte)bLeft;
						// Each right byte sits 8192 bytes after its matching left byte.
						rawData[8192 + index] = (byte)bRight;
						index++;
						
					}
					
				}
				
				if(!interlaced) {
					// Unused slots hold -1, and -1 & 0xF is 15. Example: indexes {2, 5, -1} give
					// 0x25 and 0x0F.
					rawData[8192 + block] = (byte)( ((blocks[block].multiColorsIndexes[0] & 0xF) << 4) | (blocks[block].multiColorsIndexes[1] & 0xF) );
					rawData[9216 + block] = (byte)(blocks[block].multiColorsIndexes[2] & 0xF);
				} else {
					rawData[16384 + block] = (byte)( ((blocks[block].multiColorsIndexes[0] & 0xF) << 4) | (blocks[block].multiColorsIndexes[1] & 0xF) );
					rawData[17408 + block] = (byte)(blocks[block].multiColorsIndexes[2] & 0xF);
				}
					
				block++;
				
			}
			
			return rawData;
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return rawData;
		
	}
	
	
	/**
	 * Returns the most frequent color, counting every pixel in interlaced mode and only even
	 * columns otherwise, since odd pixels repeat them. Ties go to the color seen first in row
	 * order. Each pixel costs a linear search over the colors found so far.
	 */
	private int calculateBackgroundColor(BufferedImage image, boolean interlaced) {
		
		Vector<Integer> colors = new Vector<Integer>();
		Vector<Integer> amount = new Vector<Integer>();
		
		int steps = 2;
		if(interlaced)
			steps = 1;
		
		for(int y=0; y<200; y++) {
			for(int x=0; x<320; x+=steps) {
				
				int color = image.getRGB(x,y) & 0xFFFFFF;
				
				boolean exist = false;
				
				for(int i=0; i<colors.size(); i++) {
					if(colors.elementAt(i) == color) {
						amount.set(i, amount.elementAt(i)+1);
						exist = true;
						break;
					}
				}
				
				if(!exist) {
					colors.add(color);
					amount.add(1);
				}
				
			}
		}
		
		
		int highestAmount = 0;
		int mostUsedColor = 0;
		
		for(int i=0; i<colors.size(); i++) {
			if(amount.elementAt(i) > highestAmount) {
				highestAmount = amount.elementAt(i);
				mostUsedColor = colors.elementAt(i);
			}
		}
		
		return mostUsedColor;
	}
	
	
	/**
	 * Replaces every cell with an empty one, with counts at zero and all three indexes at -1.
	 */
	private void resetBlocks() {
		for(int i=0; i<1000; i++) {
			blocks[i] = null;
			blocks[i] = new Block();
		}
	}
	
	
	/**
	 * Counts one pixel of color c in the cell. Returns true when c was already listed; otherwise
	 * appends it with a count of 1 and returns false.
	 */
	private boolean addBlockColor(int block, int c) {
		
		for(int i=0; i<blocks[block].colorsUsedCount; i++) {
			
			if( c == blocks[block].usedColors[i] ) {
				blocks[block].usedColorsAmount[i]++;
				return true;
			}
			
		}
		
		
		blocks[block].usedColors[ blocks[block].colorsUsedCount ] = c;
		blocks[block].usedColorsAmount[ blocks[block].colorsUsedCount ] = 1;
		blocks[block].colorsUsedCount++;
		
		return false;
	}
	
	
	/**
	 * Sorting must come first, because reduceColors takes the last entries as the most used.
	 */
	private void reduceColorBlock(int block, int bgColor, boolean interlaced) {
		sortAmount(block);
		reduceColors(block, bgColor, interlaced);
	}
	
	
	/**
	 * Exchange sort into ascending count order, so the most used colors end up last. Example:
	 * counts 5, 20, 3 become 3, 5, 20.
	 */
	private void sortAmount(int block) {
		
		int tempColor = 0;
		int tempAmount = 0;
		
		int usedColorsAmount = blocks[block].colorsUsedCount;
		
		for(int i=0; i<usedColorsAmount-1; i++) {
			
			for(int ii=i+1; ii<usedColorsAmount; ii++) {
				
				if(blocks[block].usedColorsAmount[ii] < blocks[block].usedColorsAmount[i]) {
					tempColor = blocks[block].usedColors[i];
					tempAmount = blocks[block].usedColorsAmount[i];
					blocks[block].usedColors[i] = blocks[block].usedColors[ii];
					blocks[block].usedColorsAmount[i] = blocks[block].usedColorsAmount[ii];
					blocks[block].usedColors[ii] = tempColor;
					blocks[block].usedColorsAmount[ii] = tempAmount;
				}
			}
		}
		
	}
	
	
	/**
	 * Chooses which colors the cell keeps and rewrites the pixels of the others, leaving at most
	 * three non-background colors plus the shared background.
	 */
	private void reduceColors(int block, int bgColor, boolean interlaced) {
		
		// With three or fewer colors, every non-background color is kept and no pixel changes. If
		// the background is among them, only two slots fill.
		if( blocks[block].colorsUsedCount <= 3) {
			
			int cIndex = 0;
			
			for(int i=0; i<blocks[block].colorsUsedCount; i++) {
				if(blocks[block].usedColors[i] != bgColor) {
					blocks[block].multiColorsIndexes[cIndex] = getPaletteIndex(blocks[block].usedColors[i]);
					cIndex++;
				}
			}
			
			return;
		}
		
		
		
		int usedColorsAmount = blocks[block].colorsUsedCount;
		
		// If the background is among the four most used colors, those four are kept: the
		// background plus three others. Otherwise only the three most used are kept. Either way at
		// most three non-background indexes are set.
		int colorsStartIndex = blocks[block].colorsUsedCount - 4;
		
		boolean foundBackgroundColor = false;
		for(int i=colorsStartIndex; i<usedColorsAmount; i++) {
			if(blocks[block].usedColors[i] == bgColor) {
				foundBackgroundColor = true;
				break;
			}
		}
		
		if(!foundBackgroundColor)
			colorsStartIndex = blocks[block].colorsUsedCount - 3;
		
		int cIndex = 0;
		
		for(int i=colorsStartIndex; i<usedColorsAmount; i++) {
			if(blocks[block].usedColors[i] != bgColor) {
				blocks[block].multiColorsIndexes[cIndex] = getPaletteIndex(blocks[block].usedColors[i]);
				cIndex++;
			}
		}
				
				
		//Trim out unnecessary colors
		for(int i=0; i<colorsStartIndex; i++) {
			
			int selectedColor = -1;
			// 17000000 exceeds any difference of two 24-bit values, which is at most 16777215, so
			// the first kept color scanned always replaces it.
			int lowestColorDiffValue = 17000000;
			
			for(int ii=colorsStartIndex; ii<usedColorsAmount; ii++) {
				int colorDiff = Math.abs( blocks[block].usedColors[i] - blocks[block].usedColors[ii] );
				if(colorDiff < lowestColorDiffValue) {
					selectedColor = blocks[block].usedColors[ii];
					lowestColorDiffValue = colorDiff;
				}
			}
			
			if(lowestColorDiffValue == 17000000) {
				continue;
			}
			
			
			int[] blockRasterPos = getBlockRasterPos(block);
			int x = blockRasterPos[0];
			int y = blockRasterPos[1];
			
			// Plain mode rewrites both pixels of each pair, which keeps them equal.
			if(!interlaced) {
				
				for(int yy=0; yy<8; yy++) {
					for(int xx=0; xx<8; xx+=2) {

						if( (destImage.getRGB(x+xx, y+yy) & 0xFFFFFF) == blocks[block].usedColors[i] ) {
							destImage.setRGB(x+xx, y+yy, selectedColor);
							destImage.setRGB(x+xx+1, y+yy, selectedColor);
						}

					}
				}
				
			} else {
				
				for(int yy=0; yy<8; yy++) {
					for(int xx=0; xx<8; xx++) {

						if( (destImageInterlaced.getRGB(x+xx, y+yy) & 0xFFFFFF) == blocks[block].usedColors[i] ) {
							destImageInterlaced.setRGB(x+xx, y+yy, selectedColor);
						}

					}
				}
				
			}
			
		}
		
	}
	
	
	
	private void resetPalette() {
		for(int i=0; i<16; i++) {
			srcColorsRGB[i][0] = baseColors[i][0]; 
			srcColorsRGB[i][1] = baseColors[i][1];
			srcColorsRGB[i][2] = baseColors[i][2];
		}
	}
	
	/**
	 * Scales each working color by paletteValue percent, truncating and capping at 255. At 110,
	 * {161,77,67} becomes {177,84,73}, and 255 stays 255.
	 */
	public void updatePalette() {
		for(int i=0; i<16; i++) {
			
			int r = (int)(srcColorsRGB[i][0] * (paletteValue / 100f));
			int g = (int)(srcColorsRGB[i][1] * (paletteValue / 100f));
			int b = (int)(srcColorsRGB[i][2] * (paletteValue / 100f));
			
			if(r > 255)
				r = 255;
			if(g > 255)
				g = 255;
			if(b > 255)
				b = 255;
			
			destColorsRGB[i][0] = r;
			destColorsRGB[i][1] = g;
			destColorsRGB[i][2] = b;
		}
	}
	
	
	/**
	 * Returns the packed RGB of the palette entry at the smallest Euclidean distance. The start
	 * value 25555 is above the largest possible distance, about 441.7, so entry 0 is always taken
	 * first, and ties keep the lower index.
	 */
	private int getNearestPaletteColor(int color) {
		
		int colorNr = 0;
		int R = (color >> 16) & 0xFF;
		int G = (color >> 8) & 0xFF;
		int B = color & 0xFF;
		
		double absSum = 25555;
		
		for(int i=0; i<16; i++) {
			
			double abs = (R - (destColorsRGB[i][0])) * (R - (destColorsRGB[i][0])) +
						 (G - (destColorsRGB[i][1])) * (G - (destColorsRGB[i][1])) +
						 (B - (destColorsRGB[i][2])) * (B - (destColorsRGB[i][2])) ;
			
			abs = Math.sqrt(abs);
			
			if(abs < absSum) {
				absSum = abs;
				colorNr = i;
			}
			
		}
		
		return destColorsRGB[colorNr][0] << 16 | destColorsRGB[colorNr][1] << 8 | destColorsRGB[colorNr][2];
		
	}
	
	
	/**
	 * Exact match only: the first matching index wins, and 0 is returned when none match. Colors
	 * from getNearestPaletteColor match as long as the palette has not changed since.
	 */
	private int getPaletteIndex(int color) {
		
		int R = (color >> 16) & 0xFF;
		int G = (color >> 8) & 0xFF;
		int B = color & 0xFF;
		
		for(int i=0; i<16; i++) {
			
			if( destColorsRGB[i][0] == R && destColorsRGB[i][1] == G && destColorsRGB[i][2] == B ) {
				return i;
			}
			
		}
		
		return 0;
		
	}
	
	
	private int getColorFromPaletteIndex(int index) {
		return destColorsRGB[index][0] << 16 | destColorsRGB[index][1] << 8 | destColorsRGB[index][2];
	}
	
	
	/**
	 * Top-left pixel of a cell. Example: cell 41 gives x = 328 - 320 = 8 and y = 8.
	 */
	private int[] getBlockRasterPos(int block) {
		int x = block * 8 - ( (block/40) * 320 ) ;
		int y = (block/40) * 8;
		
		return new int[] {x,y};
	}
	
	
	/**
	 * Inverse of getBlockRasterPos: pixel (8, 8) lies in cell 41.
	 */
	private int getBlock(int x, int y) {
		return ( (y/8) * 40 ) + (x/8);
	}
	
	
	/**
	 * Returns a new TYPE_INT_RGB image even when the size already matches, first rounding odd
	 * targets up to even. In quality mode a larger side halves each bicubic pass until it reaches
	 * the target, while a smaller side jumps to the target at once. Example: 1280 wide to 320
	 * takes passes at 640 and 320.
	 */
	public static BufferedImage getScaledInstance(BufferedImage img, int targetWidth, int targetHeight, boolean higherQuality) {

		BufferedImage ret = img;
		int w, h;
		if(higherQuality) {
			w = img.getWidth();
			h = img.getHeight();
		} else {
			w = targetWidth;
			h = targetHeight;
		}
		
		do {
			if(targetWidth % 2 != 0)
				targetWidth += 1;
			if(targetHeight % 2 != 0)
				targetHeight += 1;

			if (higherQuality && w > targetWidth) {
				w /= 2;
				if (w < targetWidth) {
					w = targetWidth;
				}
			} else {
				w = targetWidth;
			}

			if (higherQuality && h > targetHeight) {
				h /= 2;
				if (h < targetHeight) {
					h = targetHeight;
				}
			} else {
				h = targetHeight;
			}

			BufferedImage tmp = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = tmp.createGraphics();
			
			if(higherQuality) {
				g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			}
			
			g2.drawImage(ret, 0, 0, w, h, null);
			g2.dispose();

			ret = tmp;
		} while (w != targetWidth || h != targetHeight);

		return ret;
	}
	
	
	/**
	 * Returns a copy in which each pixel pair repeats one column: the even pixel when leftSide is
	 * set, the odd one otherwise.
	 */
	private BufferedImage makeInterlaced(BufferedImage image, boolean leftSide) {
		BufferedImage tmp = getScaledInstance(image, 320, 200, false);
		
		for(int y=0; y<200; y++) {
			for(int x=0; x<320; x+=2) {
				if(leftSide)
					tmp.setRGB(x+1, y, tmp.getRGB(x, y));
				else
					tmp.setRGB(x, y, tmp.getRGB(x+1, y));
			}
		}
		
		return tmp;
	}
	
	
	//Dithering methods
	public static BufferedImage order2x2(BufferedImage image) {
		
		// Each channel grows by itself times the matrix entry over 5, using integer division, and
		// is then clamped. Example: red 100 at x=0, y=1 uses matrix[0][1] = 3 and becomes 100 +
		// 300/5 = 160.
		int [][] matrix = new int[][] { {1,3}, {4,2} };
		
		BufferedImage newImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		
		int width = image.getWidth();
		int height = image.getHeight();
		  	
		for(int y = 0; y < height; y++){
		    for(int x = 0; x < width; x++){
		    	
		    	Color col = new Color(image.getRGB(x, y), true);
		      
		    	int r = (col.getRed());
		    	int g = (col.getGreen());
		    	int b = (col.getBlue());
		    	

		    	r = clampValue(r +  r * matrix[x % 2][y % 2] / 5);
		    	g = clampValue(g +  g * matrix[x % 2][y % 2] / 5);
		    	b = clampValue(b +  b * matrix[x % 2][y % 2] / 5);
		    	
		    	newImage.setRGB(x, y, new Color(r, g, b).getRGB());
		    }
		}
		
		return newImage;
	}
	
	
	public static BufferedImage order3x3(BufferedImage image) {
		
		// Same scheme with divisor 10, so an entry of 9 nearly doubles a channel: 100 becomes 190.
		int [][] matrix = new int[][] { {3,7,4}, {6,1,9}, {2,8,5} };
		
		BufferedImage newImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		
		int width = image.getWidth();
		int height = image.getHeight();
		  	
		for(int y = 0; y < height; y++){
		    for(int x = 0; x < width; x++){
		    	
		    	Color col = new Color(image.getRGB(x, y), true);
		      
		    	int r = (col.getRed());
		    	int g = (col.getGreen());
		    	int b = (col.getBlue());
		    	
		    	r = clampValue(r +  r * matrix[x % 3][y % 3] / 10);
		    	g = clampValue(g +  g * matrix[x % 3][y % 3] / 10);
		    	b = clampValue(b +  b * matrix[x % 3][y % 3] / 10);
		    	
		    	newImage.setRGB(x, y, new Color(r, g, b).getRGB());
		    }
		}
		
		return newImage;
	}
	
	
	public static BufferedImage order4x4(BufferedImage image) {
		
		// The divisor 17 is one more than the largest entry, so a channel grows by at most 16/17
		// before clamping.
		int [][] matrix = new int[][] { {1,9,3,11}, {13,5,15,7}, {4,12,2,10}, {16,8,14,6} };
		
		BufferedImage newImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		
		int width = image.getWidth();
		int height = image.getHeight();
		  	
		for(int y = 0; y < height; y++){
		    for(int x = 0; x < width; x++){
		    	
		    	Color col = new Color(image.getRGB(x, y), true);
		      
		    	int r = (col.getRed());
		    	int g = (col.getGreen());
		    	int b = (col.getBlue());
		    	
		    	r = clampValue(r +  r * matrix[x % 4][y % 4] / 17);
		    	g = clampValue(g +  g * matrix[x % 4][y % 4] / 17);
		    	b = clampValue(b +  b * matrix[x % 4][y % 4] / 17);
		    	
		    	newImage.setRGB(x, y, new Color(r, g, b).getRGB());
		    }
		}
		
		return newImage;
	}
	
	
	public static BufferedImage order8x8(BufferedImage image) {
		
		// The divisor 65 is one more than the largest entry, 64.
		int [][] matrix = new int[][] { {1,49,13,61,4,52,16,64}, {33,17,45,29,36,20,48,32}, {9,57,5,53,12,60,8,56}, {41,25,37,21,44,28,40,24}, {3,51,15,63,2,50,14,62}, {35,19,47,31,34,18,46,30}, {11,59,7,55,10,58,6,54}, {43,27,39,23,42,26,38,22} };
		
		BufferedImage newImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		
		int width = image.getWidth();
		int height = image.getHeight();
		  	
		for(int y = 0; y < height; y++){
		    for(int x = 0; x < width; x++){
		    	
		    	Color col = new Color(image.getRGB(x, y), true);
		      
		    	int r = (col.getRed());
		    	int g = (col.getGreen());
		    	int b = (col.getBlue());
		    	
		    	r = clampValue(r +  r * matrix[x % 8][y % 8] / 65);
		    	g = clampValue(g +  g * matrix[x % 8][y % 8] / 65);
		    	b = clampValue(b +  b * matrix[x % 8][y % 8] / 65);
		    	
		    	newImage.setRGB(x, y, new Color(r, g, b).getRGB());
		    }
		}
		
		return newImage;
	}
	
	
	/**
	 * Limits a channel to the range 0 to 255.
	 */
	private static int clampValue(int val) {
		if(val < 0)
			return 0;
		else if(val > 255)
			return 255;
		return val;
	}
	
	
}
