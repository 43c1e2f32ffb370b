package com.obvezo.ui.swing.control.color_picker;

import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.swing.UIUtilities;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class DropButton extends JButton implements ChangeListener, Accessible {
	// hit elements.
	private static final int HIT_NONE = 0;
	private static final int HIT_FACE = 1;
	private static final int HIT_ARROW = 2;

	// width proportion consumed by button face.
	private static final float CONTENT_AREA = 0.7f;

	// a sequence of spaces 
	private static final String EMPTY_CHARS = "       ";

	// associated popup palette (lazily created)
	protected ColorMenuPicker mPicker = null;

	// all colors in this palette.
	protected ColorItemDescriptor[] mDescriptors = null;

	// the size of standard color wells.
	protected Dimension mNormalCellSize = new Dimension(12,12);

	// current popup.
	protected JPopupMenu mPopupMenu = null;

	//component drawer
	protected DropButtonDrawer mDrawer = null;

	// face & selection colors.
	protected Color mColor = Color.black;
	protected Color mColor2;
	protected Color mSelectColor = Color.black;

	// whether this button is already registered as the picker's change listener
	protected boolean mChangeListenerAdded = false;


    /** 
     * Construct and initialize the button with a drawer.
     * The drawer is used inside of <CODE>paintComponent</CODE>
     * to render the button face.
     * 
     * @param drawer  -- the object responsible for rendering button face
     *                      (null not allowed).
	 * @param resourceProvider  -- the provider of the button's resources.
     */
	public DropButton(DropButtonDrawer drawer, SwingResourceProvider resourceProvider) {
		UIUtilities.getInstance().configureButton(this, "IDS_DOWN_ARROW_IMAGE", resourceProvider);
		// Blank text reserves width for the painted face beside the arrow icon.
		setText(EMPTY_CHARS);
		mDrawer = drawer;
		commonConstruct();
	}
	/**
	 * Common construct.
	 */
	protected void commonConstruct() {
		// the popup: use a light-weight drop-down menu
		mPopupMenu = new JPopupMenu();
		mPopupMenu.setFocusable(false);
		mPopupMenu.setLightWeightPopupEnabled(true);
		// The state flag is compared by reference to Boolean.TRUE and Boolean.FALSE. It starts as
		// FALSE so the check in showPopup passes; a null or newly boxed value would never match.
		mPopupMenu.putClientProperty("JPopupMenu.vis", Boolean.FALSE); // default

		// set the button properties
		setVerticalTextPosition(CENTER);
		// Text placed before the icon puts the arrow on the trailing side, where paintComponent
		// and getHitType expect it.
		setHorizontalTextPosition(LEADING);

		setMargin(new Insets(0, 0, 0, -2));

		// wire up... (key, mouse & focus events are very finicky.)
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// space-bar and down-arrow open the popup
				if (e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_DOWN) {
					// Space and down arrow only open the popup; closing is left to the mouse,
					// focus loss or a pick.
					if (!mPopupMenu.isVisible())
						showPopup();
				}
			}
		});
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int hitType = getHitType(e);
				if (hitType == HIT_ARROW) {
					// The flag decides the toggle, not isVisible(). It changes only in showPopup
					// and hidePopup, so it stays TRUE until hidePopup runs, even if the popup
					// closed some other way.
					if (mPopupMenu.getClientProperty("JPopupMenu.vis") == Boolean.TRUE)
						hidePopup();
					else
						showPopup();
				} else
					hidePopup();
			}
			public void mouseReleased(MouseEvent e) {
				if (!isEnabled()) return;
				int hitType = getHitType(e);
				if (hitType == HIT_FACE) {
					// ACTION EVENT!
					fireActionPerformed(new DropApplyEvent(e.getSource(), 2049, "", mColor));
				} else if (hitType == HIT_ARROW) {
					// swallow
				} else {
					// A release off the face and arrow while the popup is open ends a press-drag
					// gesture. It is forwarded so the cell under the pointer is selected, and the
					// popup is hidden afterwards in every case.
					if (mPopupMenu.isVisible()) reRouteToPicker(e);
						hidePopup();
				}
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				if (mPopupMenu.isVisible()) reRouteToPicker(e);
			}
		});
		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// showPopup moves focus into the picker, so losing focus to the picker must not
				// close the popup.
				if (!(e.getOppositeComponent() instanceof ColorMenuPicker))
					hidePopup();
			}
		});

	}

	/**
	 * Update a color item of a palette color chooser.
	 * 
	 * @param index  -- the 0-based index (not including well layout index).
	 * @param color	 -- the custom color for the well.
	 */
	public void updateColorWellColor(int index, Color color) {
		// Before the picker exists, the descriptor is updated so the picker built later shows the
		// new color. An index past the end is ignored.
		if (mPicker == null) { // lazy set
			if (mDescriptors == null || mDescriptors.length <= index)
				return;
			mDescriptors[index].setColor(color);
		} else { // well enough!
			mPicker.updateColorWellColor(index, color);
		}
	}

	/**
	 * Get preferred size
	 */
	public Dimension getPreferredSize() {
		Dimension preferredSize =  super.getPreferredSize();

		// The height is fixed at 21 except on Lion or later, where the computed height is kept.
		if(! isMacOSXLionOrLater())
			preferredSize.height = 21;

		return preferredSize;
	}

	/**
	 * Get the most recently selected color; this is the face
	 * color the button renders.
	 * 
	 * @return the currently selected color (or null).
	 */
	public Color getUserSelectedColor() {
		return mColor;

	}
	/**
	 * Force a selection (and face) color.
	 * 
	 * @param color  -- the selection and face color (null not allowed).
	 */
	public void setUserSelectedColor(Color color) {
		// update & visually flush the face.
		mColor = color;
		setSelectColor(color);
	}


	/**
	 * Force a selected color.
	 * 
	 * @param color  -- the selected color (null not allowed).
	 */
	public void setSelectColor(Color color)  {
		// paint the color.
		mSelectColor = color;

		// Setting a color also pulls focus to the button when it can take focus.
		if (isFocusable())
			requestFocusInWindow();
		// update accessibility name to include selected color
		Object labeledBy = this.getClientProperty("labeledBy");
		// With a label the name becomes, for example, "Fill Color r=0,g=0,b=0" for black. Without
		// a label, a null color leaves the name unchanged.
		if (labeledBy instanceof Accessible)
		{
			AccessibleContext labeledByAC = ((Accessible)labeledBy).getAccessibleContext();
			if (labeledByAC != null)
			{
				String text = labeledByAC.getAccessibleName();
				this.getAccessibleContext().setAccessibleName(text + " " + ColorToString(mSelectColor));
			}
		}
		else
		{
			if (mSelectColor != null)
				this.getAccessibleContext().setAccessibleName(ColorToString(mSelectColor));
		}
	}

	/**
	 * Set the 1D array of colors to use in this palette.  These colors are
	 * used for the initial deployment of the well colors array inside this
	 * button, after the white, black and transparent wells.
	 * 
	 * For control of well sizes, use this call in combination with
	 * <CODE>setNormalCellSize(..)</CODE>.
	 * 
	 * @param colors -- the color array (null not allowed).
	 */
	public void setColors(Color[] colors) {
		mDescriptors = getColorDescriptors(colors);
	}

	/**
	 * Set the 2D array of color pairs to use in this palette.
	 * 
	 * Each well is double-width and shows the two colors of its pair.
	 * For control of well sizes, use this call in combination with
	 * <CODE>setNormalCellSize(..)</CODE>.
	 * 
	 * @param colors -- the color pair array (null not allowed).
	 */
	public void setColors(Color[][] colors) {
		mDescriptors = getColorDescriptors(colors);
	}

	/**
	 * @return the internally managed popup palette.
	 */
	public JPopupMenu getPopup() {  return mPopupMenu;  }

	/**
	 * Set the standard color well cell size - individual wells are sized
	 * as (n, n) pixels, except for the double-width wells which are sized
	 * as (2n+1, n) pixels.
	 * 
	 * @param width  -- the cell width (n+1 style).
	 * @param height -- the cell height (n+1 style).
	 */
	public void setNormalCellSize(int width, int height) {
		mNormalCellSize = new Dimension(width, height);
	}

	/**
	 * @return the current normal cell size.
	 */
	public Dimension getNormalCellSize()  {  return mNormalCellSize;  }

	/**
	 * Returns the arbitrary colors array as a packaged descriptor array;
	 * double-width white, black and transparent wells are included first.
	 * See <CODE>setNormalCellSize(..)</CODE> for details about color wells.
	 * 
	 * @param colors -- the arbitrary 1D list of colors (to include).
	 * @return the packaged descriptor array.
	 */
	protected ColorItemDescriptor[] getColorDescriptors(Color[] colors) {
		// this double-well needs to be locked & loaded:
		Dimension duplicateWellSize = new Dimension(2*mNormalCellSize.width + 1, mNormalCellSize.height);
		// Layout is "n+1 style": every column and row adds a one-pixel gap, so with 12x12 cells
		// column c starts at x = 12c + c + 1 (column 2 starts at 27).
		Point location = new Point(1, 1); // n+1 style
		int rowIndex = 0;
		int colIndex = 0;
		int nColors = colors.length;
		Color[] uberColors = new Color[] {Color.white, Color.black, new Color(255, 255, 255, 0)};

		ColorItemDescriptor[] descriptors = new ColorItemDescriptor[nColors+uberColors.length];
		for (int iIndex=0; iIndex<descriptors.length; ++iIndex) {
			Dimension cellSize = null;
			Color cellColor = null;
			if (iIndex < uberColors.length) {
				// SPECIAL: white, black and transparent.
				cellSize = duplicateWellSize;
				cellColor = uberColors[iIndex];
			} else {
				// regular well enough!
				cellSize = mNormalCellSize;
				cellColor = colors[iIndex-uberColors.length];
			}

			descriptors[iIndex] = new ColorItemDescriptor(cellSize, rowIndex, colIndex, cellColor);
			descriptors[iIndex].setLocation(location);

			// migrate...
			if (cellSize.equals(duplicateWellSize)) colIndex++; 
			// wrap when necessary
			if (++colIndex >= 6) {
				rowIndex++;
				colIndex = 0;
			}
			// update location
			location.x = colIndex*mNormalCellSize.width + (colIndex+1); // n+1 style
			location.y = rowIndex*mNormalCellSize.height + (rowIndex+1); // n+1 style
		}
		return descriptors;
	}

	/**
	 * Returns the arbitrary color pairs array as a packaged descriptor array
	 * of double-width wells.
	 * See <CODE>setNormalCellSize(..)</CODE> for details about color wells.
	 * 
	 * @param colors -- the arbitrary 2D list of color pairs (to include).
	 * @return the packaged descriptor array.
	 */
	protected ColorItemDescriptor[] getColorDescriptors(Color[][] colors) {
		// this double-well needs to be locked & loaded:
		Dimension duplicateWellSize = new Dimension(2*mNormalCellSize.width + 1, mNormalCellSize.height);
		Point location = new Point(1, 1); // n+1 style
		int rowIndex = 0;
		int colIndex = 0;
		int nColors = colors.length;

		// The array's runtime type is ColorItemDescriptorEx[], so storing a plain
		// ColorItemDescriptor in it later throws ArrayStoreException.
		ColorItemDescriptor[] descriptors = new ColorItemDescriptorEx[nColors];
		for (int iIndex=0; iIndex<descriptors.length; ++iIndex) {
			Dimension cellSize = null;
			Color cellColor = null;
			Color cellColor2 = null;

			// double-width well
			cellSize = duplicateWellSize;
			// Each row must hold at least two colors; only the first two are read, and the second
			// becomes the well's second color.
			cellColor = colors[iIndex][0];
			cellColor2 = colors[iIndex][1];

			descriptors[iIndex] = new ColorItemDescriptorEx(cellSize, rowIndex, colIndex, cellColor, cellColor2);
			descriptors[iIndex].setLocation(location);

			// migrate...
			if (cellSize.equals(duplicateWellSize)) colIndex++; 
			// wrap when necessary
			if (++colIndex >= 6) {
				rowIndex++;
				colIndex = 0;
			}
			// update location
			location.x = colIndex*mNormalCellSize.width + (colIndex+1); // n+1 style
			location.y = rowIndex*mNormalCellSize.height + (rowIndex+1); // n+1 style
		}
		return descriptors;
	}

	/**
	 * Re-sync: descriptors colors to arbitrary colors.
	 */
	protected void refreshDescriptorColors() { }

    /**
     * Button painting delegates button rendering to the drawer.
     * 
     * @param g  -- the graphics object to use.
     */
	protected void paintComponent(Graphics g) {

		super.paintComponent(g);

		// check for direct 'corner push'
        int nudge = 0;
        // While pressed with the pointer still over the button, the divider and the face shift one
        // pixel right and down.
        if (getModel().isPressed() && getModel().isRollover()) 
        	++nudge;

        // border between button face & combo meant with a faint line
        Dimension size = getSize();
        // The left 70% is the face and the rest is the arrow: a 40-pixel button gives menuX = 28.
        int menuX = (int)(size.width * CONTENT_AREA);

        final Color savedColor = g.getColor();
        g.setColor(SystemColor.controlShadow);
        // The divider is skipped only on Lion or later with the Mac look and feel, which also gets
        // the inset face below.
        if(!isMacOSXLionOrLater() || !UIManager.getLookAndFeel().getName().contains("Mac OS X"))
        {
	        g.drawLine(nudge+menuX, nudge+3, nudge+menuX, nudge+size.height-4);
        }
        g.setColor(savedColor);
       

        // draw the face
        Rectangle faceRect = null;
        if (isMacOSXLionOrLater() && UIManager.getLookAndFeel().getName().contains("Mac OS X")) {
        	faceRect = new Rectangle(5, 5, menuX-10, size.height-10);
        } else {
        	faceRect = new Rectangle(0, 1, menuX-1, size.height-2);
        }
        if (nudge != 0)
        	faceRect.setLocation(faceRect.x+nudge, faceRect.y+nudge);
        
		// A disabled button paints its face in the shadow color instead of the selected color.
		Color c = isEnabled() ? mColor : SystemColor.controlShadow;
        if (mColor2 != null) {
        	((FillButtonDrawer)mDrawer).drawButtonFace(g, faceRect, c, mColor2);
        } else {
            mDrawer.drawButtonFace(g, faceRect, c);
        }

    }
	
	private boolean isMacOSXLionOrLater() {
		boolean result = false;

		String osName = System.getProperty("os.name", "Windows");
		if (osName.toLowerCase().startsWith("mac os x"))
		{
			String osVersionString = System.getProperty("os.version", "");
			
			// compare major and minor numerically (10.10 is later than 10.7)
			String[] versionParts = osVersionString.split("\\.");
			int major = Integer.parseInt(versionParts[0]);
			int minor = versionParts.length > 1 ? Integer.parseInt(versionParts[1]) : 0;
			result = major > 10 || (major == 10 && minor >= 7);
		}

		return result;
	}

	/** 
	 * Set up the color picker and add it to the popup.
	 */
	protected void setupPicker() {
		if (mDescriptors == null) return; // not real
	
		// setup or/and lazy construct.
		if (mPicker == null) {
			// The picker is built once, from the descriptors present at that time. Arrays set
			// later through setColors reach it only if refreshDescriptorColors is overridden.
			mPicker = new ColorMenuPicker(mDescriptors);
			
		} else { // sync: (default) 
			this.refreshDescriptorColors();
		}
		mPicker.setSelectedColor(mSelectColor);

		// register as the picker's change listener only once
		if (!mChangeListenerAdded) {
			mPicker.addChangeListener(this);
			mChangeListenerAdded = true;
		}
		// Adding the picker again on each show does not duplicate it, because a component added to
		// a container leaves its previous parent.
		mPopupMenu.add(mPicker);
		mPicker.repaint();
	}

	/**
	 * Show the popup (or no-op when disabled or already showing).
	 */
	protected void showPopup() {
		if (!isEnabled()) return;
		if (mPopupMenu != null && mDescriptors != null) {
			// auto-update
			if (mPopupMenu.getClientProperty("JPopupMenu.vis") == Boolean.FALSE) {
				setupPicker();
				// use a specific x-offset in order to assure that mPopupMenu is always visible. 
				Point xOffset = this.calculatePaletteOffset();
				mPopupMenu.show(this, xOffset.x, getHeight());
				// give the first focus to the color picker
				if (mPicker != null && isFocusable())
					mPicker.requestFocusInWindow();
				mPopupMenu.putClientProperty("JPopupMenu.vis", Boolean.TRUE);
			}
		}
	}

	/**
	 * @return returns the correct x-offset for the <CODE>mPopupMenu</CODE>.
	 */
	Point calculatePaletteOffset() {
		Point rVal = new Point();
		Dimension paletteSize = this.calculatePaletteSize();
		// The button must be showing inside a root pane; getLocationOnScreen throws otherwise.
		Container compRoot = this.getRootPane().getContentPane();
		Point screenLoc = this.getLocationOnScreen();
		SwingUtilities.convertPointFromScreen(screenLoc, compRoot);
		int availableWidth = compRoot.getWidth() - screenLoc.x; // assumes <Left, Top> origin
		if (paletteSize.width > availableWidth) {
			// Shift the popup left by the overflow: a 90-pixel palette with 60 pixels left in the
			// content pane gives x = -30.
			rVal.x = -(paletteSize.width-availableWidth);
		}
		return rVal;
	}
	
	/**
	 * @return the size of the palette.
	 */
	protected Dimension calculatePaletteSize() {
		Dimension dim = new Dimension(0, 0);
		// loop: the current descriptor set looking for lower-right most coordinates
		int nDescriptors = this.mDescriptors.length;
		for (int iIndex=0; iIndex<nDescriptors; ++iIndex) {
			Rectangle bounds = this.mDescriptors[iIndex].getBounds();  
			if ((int)bounds.getMaxX() > dim.width)
				dim.width = (int)bounds.getMaxX();
			if ((int)bounds.getMaxY() > dim.height)
				dim.height = (int)bounds.getMaxY();
		}
		// reset: a 'perceived' border
		dim.setSize(dim.width+10, dim.height+10);
		return dim;
	}
	

	/**
	 * Hide the popup (or no-op when not showing).
	 */
	public void hidePopup() {
		if (mPopupMenu != null) {
			if (mPopupMenu.getClientProperty("JPopupMenu.vis") == Boolean.TRUE) {
				
				// Clear the shared MenuSelectionManager path before hiding, so the popup's
				// selection does not linger.
				MenuSelectionManager.defaultManager().clearSelectedPath();
				mPopupMenu.setVisible(false);
				repaint();
				mPopupMenu.putClientProperty("JPopupMenu.vis", Boolean.FALSE);
			}
		}
	}

	/**
	 * Re-route the mouse event {e} to the color picker and 
	 * pretend like it's direct from the OS (to support drag-over
	 * highlight during mouse-down session).
	 * 
	 * @param e  -- the mouse event.
	 */
	private void reRouteToPicker(MouseEvent e) {
		// transform mouse: button event to picker event
		Point buttonPoint = new Point(e.getPoint());
		Point buttonOrigin = getLocationOnScreen();
		Point pickerOrigin = mPicker.getLocationOnScreen();
		// Translate into picker coordinates using the difference of the screen origins: a button
		// at (100, 200), a picker at (90, 222) and an event at (5, 30) give (15, 8).
		buttonPoint.translate(buttonOrigin.x-pickerOrigin.x, buttonOrigin.y-pickerOrigin.y);
		if (mPicker.contains(buttonPoint)) {
			// Only releases and drags are forwarded. Other event types, and points outside the
			// picker, are dropped.
			if (e.getID() == MouseEvent.MOUSE_RELEASED) { // release over a cell selects it
				mPicker.setSelectedCell(buttonPoint);
			} else if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
				mPicker.mouseDragged(
						new MouseEvent(mPicker, e.getID(), e.getWhen(), e.getModifiers(), buttonPoint.x, buttonPoint.y, e.getClickCount(), e.isPopupTrigger(), e.getButton())
				);
			}
		}
	}

	/**
	 * Get the button hit type based on mouse event (one of HIT_XXX).
	 * 
	 * @param e  -- the mouse event.
	 * @return the hit event.
	 */
	protected int getHitType(MouseEvent e) {
		int rVal = HIT_NONE;
		if (SwingUtilities.isLeftMouseButton(e)) {
			int xOffset = e.getX();
			int yOffset = e.getY();

			Dimension size = getSize();
			int menuX = (int)(size.width * CONTENT_AREA);
			if (yOffset > 0 && yOffset < size.height) {
				// The top and left edges are excluded, so x or y of 0 gives HIT_NONE. With width
				// 40 the face is x 1 to 27 and the arrow x 28 to 39. A non-left button also gives
				// HIT_NONE, which closes the popup on press.
				if (xOffset > 0 && xOffset < menuX)
					rVal = HIT_FACE;
				else if (xOffset >= menuX && xOffset < size.width)
					rVal = HIT_ARROW;
			}
		}
		return rVal;
	}


	/** 
	 * Fire OK event.
	 * 
	 * @param event  -- the OK event.
	 */
	protected void fireActionPerformed(DropApplyEvent event) {
		// any context for this OK?
		Object[] listeners = this.listenerList.getListenerList();
		// Listeners are stored as class/instance pairs; walking backwards notifies the most
		// recently added ActionListener first.
		for (int iIndex = listeners.length-2; iIndex>=0; iIndex -= 2) {
			if (listeners[iIndex] == ActionListener.class) {
				((ActionListener)listeners[iIndex+1]).actionPerformed(event);
			}
		}
	}

	/**
	 * Use the ChangeListener for drop down selection: when the popup is
	 * showing and the change comes from it, take over the picked color.
	 * 
	 * @param e  -- the change event.
	 */
	public void stateChanged(ChangeEvent e) {
		if (this.mPopupMenu.isVisible() || this.mPopupMenu.getClientProperty("JPopupMenu.vis") == Boolean.TRUE) {
			// Only changes whose source is the popup menu are taken. The popup is hidden before
			// the new face color is read and the action is fired.
			if (e.getSource() == mPopupMenu) {
				// don't get pushy.
				hidePopup();

				// reset face color
				mColor = mPicker.getSelectedColor();
				// mColor2 is only ever replaced, never cleared, so a pick without a second color
				// keeps the previous one.
				if (mPicker.getSelectedColor2() != null) 
					mColor2 = mPicker.getSelectedColor2();

				setSelectColor(mColor);

				fireActionPerformed(new DropApplyEvent(
                        this, 2049, "", mColor
                    ));
				// update button a little early!
				this.repaint();
			}
		}
	}

	/**
	 * Popup listener hooks.
	 */
	public void addPopupMenuListener(PopupMenuListener l) {
		// Listeners go into both lists: the popup fires the events, and this button's list answers
		// getPopupMenuListeners.
		listenerList.add(PopupMenuListener.class, l);
		mPopupMenu.addPopupMenuListener(l);
	}
	public void removePopupMenuListener(PopupMenuListener l) {
		listenerList.remove(PopupMenuListener.class, l);
		mPopupMenu.removePopupMenuListener(l);
	}
	public PopupMenuListener[] getPopupMenuListeners() {
		return this.listenerList.getListeners(PopupMenuListener.class);
	}

	/**
	 * Accessibility
	 */
	public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new AccessibleDropButton();
        }
        return accessibleContext;
	}

	/**
	 * A drop-down button used to select a color.
	 */
	protected class AccessibleDropButton extends JComponent.AccessibleJComponent
	implements AccessibleSelection {
		public AccessibleDropButton() {
			super();
		}
		public AccessibleRole getAccessibleRole() {
			return AccessibleRole.COMBO_BOX;
		}        
		public AccessibleStateSet getAccessibleStateSet() {
			AccessibleStateSet states = super.getAccessibleStateSet();
			if (states == null) {
				states = new AccessibleStateSet();
			}

			// Expanded or collapsed follows the popup's isVisible(), not the state flag.
			if (mPopupMenu.isVisible())
				states.add(AccessibleState.EXPANDED);
			else
				states.add(AccessibleState.COLLAPSED);
			return states;
		}
		public AccessibleSelection getAccessibleSelection() {
			return this;
		}
		public int getAccessibleSelectionCount() {
			return 1;
		}
		public Accessible getAccessibleSelection(int i) {
			if (mPicker != null) {
				AccessibleContext ac = mPicker.getAccessibleContext();
				if (ac != null) {
					AccessibleSelection as = ac.getAccessibleSelection();
					if (as != null) {
						return as.getAccessibleSelection(i);
					}
				}
			}
			return null;
		}
		/**
		 * These selection methods use mPicker directly, so they need the popup to have been shown
		 * at least once.
		 */
		public boolean isAccessibleChildSelected(int i) {
			return mPicker.getSelIndex() == i;
		}
		public void addAccessibleSelection(int i) {
			clearAccessibleSelection();
			mPicker.setSelectedIndex(i);
		}
		public void removeAccessibleSelection(int i) {
			if (mPicker.getSelIndex() == i) {
				clearAccessibleSelection();
			}
		}
		public void clearAccessibleSelection() {
			mPicker.setSelectedIndex(-1);
		}
		public void selectAllAccessibleSelection() {
		}
	}

	/**
	 * Accessibility popup listener hooks.
	 */
	private class AccessibleDropButtonPopupMenuListener implements PopupMenuListener {
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			if( mPicker == null )
				return;
			if( mPicker.getSelIndex() < 0 )
				return;
		}
		
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
		
		public void popupMenuCanceled(PopupMenuEvent e) {}
	}
	public String ColorToString(Color color)
	{
		String className = color.getClass().getName();
		String simpleName = className.substring(className.lastIndexOf('.') + 1);
		// Alpha is printed only for fully transparent colors, so the transparent well reads "Color
		// r=255,g=255,b=255,a=0".
		boolean transparent = color.getAlpha() == 0;
		if(transparent)
			return simpleName + " " + "r=" + color.getRed() + ",g=" + color.getGreen() + ",b=" + color.getBlue() + ",a=" + color.getAlpha();
		else
			return simpleName + " " + "r=" + color.getRed() + ",g=" + color.getGreen() + ",b=" + color.getBlue();
	}

}
