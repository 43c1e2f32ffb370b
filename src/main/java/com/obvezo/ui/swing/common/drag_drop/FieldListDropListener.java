package com.obvezo.ui.swing.common.drag_drop;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.FieldFilter;
import com.obvezo.ui.swing.common.field.FieldList;
import com.obvezo.ui.swing.common.field.MutableFieldListModel;
import com.obvezo.ui.swing.common.field.SourceFieldList;
import com.obvezo.ui.swing.common.field.TargetFieldList;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.ListModel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * <code>FieldListDropListener</code> is a drop targets used for handling
 * drop targets that accepts drops over a field list.
 * 
 *
 */
@Copyright
public class FieldListDropListener implements IDropListener, ActionListener {
	
	//Amount of space along the edges, used for autoscrolling.
	private static final int AUTOSCROLL_INSET = 10;
	
	/** Cursor used to indicate when a move can occur. */
	protected static Cursor sSwapCursor = null;

	/** Drop 'underneath' target */
	protected FieldList mDropTarget = null;

				
	// autoscrolling support
	private Timer mTimer = null;
	private Point mLastPosition = null;
	private Rectangle mOuterRect = new Rectangle();
	private Rectangle mInnerRect = new Rectangle();
	/**
	 * Tolerance in pixels for both edge-band width and pointer jitter while autoscrolling.
	 */
	private int mHysteresis = AUTOSCROLL_INSET;

	/** Flag used to indicate that the drop can be completed. */
	protected boolean mCanImport = false;

	/**
	 * Constructs a <code>FieldListDropListener</code> with the 
	 * specified target field list.
	 * 
	 * @param dropTarget Target field list for this drop target.
	 */
	public FieldListDropListener(FieldList dropTarget) {
		mDropTarget = dropTarget;
	}
	
	/**
	 * Returns the target field list for this drop target.
	 * 
	 * @return target field list.
	 */
	public FieldList getTargetList() { 
		return mDropTarget; 
	}
	
	/**
	 * Determines the cursor to display based on the specified position which 
	 * represents a transferable drop.
	 * 
	 * @param position Current drop position on the target.
	 * @param dragDropAdapter Adapter of the drag source.
	 * @return cursor that will display for the drag, or <code>null</code>.
	 */
	public Cursor dragItemOver(Point position, DragDropAdapter dragDropAdapter) {
		
		Cursor cursor = null;
		boolean doHighlight = false;
				
		Object transferData = dragDropAdapter.getTransferData();
		if(transferData instanceof FieldList.TransferData) {
			
			// A hidden target gives no cursor and no drop feedback.
			if(!mDropTarget.isShowing()) {
				return cursor;
			}
			
			// Convert to pane's coords - the position will be transformed by contains()
			Point canvasPos = (Point) position.clone();
			SwingUtilities.convertPointFromScreen(canvasPos, mDropTarget);
			
			// initial drag over
			if(contains(position)) { // on canvas
				// Recomputed on every drag-over; it also gates autoscrolling below.
				mCanImport = canDrop(dragDropAdapter); // See if value type is eligible
				if(mCanImport) {
					doHighlight = true; // did manage to import
					
					mDropTarget.showDropFeedback(canvasPos);
					if(mDropTarget instanceof TargetFieldList) {
						cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
					}
					else {
						cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
					}
				}
				else {
					// Clear drop markers out of data source
					mDropTarget.showDropFeedback(null);
					cursor = DragPane.getNoDropCursor();
				}
			}
			else {
				// Clear drop markers out of data source
				mDropTarget.showDropFeedback(null);
			}
			// Because of the flickering of the focus highlight,
			// show it only if we can drop
			mDropTarget
					.getFocusHighlighter()
					.setHighlightBorder(doHighlight || mDropTarget.hasFocus());
			
			if(mCanImport)
			checkAutoScroll(canvasPos);
			
		}
		return cursor;
	}
	
	/**
	 * @see IDropListener#contains(Point)
	 */ 
	public boolean contains(Point position) {
		// Takes screen coordinates. Only the visible rectangle counts, so scrolled-out parts of
		// the list reject drops.
		Point canvasPos = (Point) position.clone();
		SwingUtilities.convertPointFromScreen(canvasPos, mDropTarget);
		Rectangle bnds = mDropTarget.getVisibleRect();
		return bnds.contains(canvasPos);
	}

	/**
	 * Notifies the listener that a transferable has been dropped onto it.
	 * 
	 * @param dropEvent Transferable drop event.
	 */
	public void itemDropped(DropEvent dropEvent) {

		if(!mDropTarget.isShowing()){
			return;
		}
		
		Component sourceComp = dropEvent.getSource();

		// Any pending autoscroll ends with the drop.
		if(mLastPosition != null) {
			mLastPosition = null;
			if(mTimer != null) {
				mTimer.stop();
			}
		}

		// Restore focus highlight
		mDropTarget.getFocusHighlighter().setHighlightBorder(
				mDropTarget.hasFocus());

		// Acceptance is checked again at drop time and does not rely on the last drag-over.
		boolean imported = contains(dropEvent.getDropLocation())
				&& canDrop(dropEvent.getDragSourceAdapter());

		if(imported && mDropTarget != null && sourceComp instanceof FieldList) { // drop from another field list
			FieldList varList = (FieldList) sourceComp;
			Object transferData = dropEvent.getTransferData();

			if(transferData == null) {
				// transferred object is null
				return;
			}
			else if(!(transferData instanceof FieldList.TransferData)) {
				assert false;
				return;
			}

			FieldList.TransferData tdata = (FieldList.TransferData) transferData;

			String[] importedVarNames = tdata.getFieldNames();
			int[] importedVarIndices = tdata.getSelectedIndices();
			
			ListModel varListModel = mDropTarget.getFieldListModel();

			// Insert new elements before or after dest element
			Point dropPt = (Point) dropEvent.getDropLocation().clone();
			SwingUtilities.convertPointFromScreen(dropPt, mDropTarget);
			int dropIndex = mDropTarget.locationToIndex(dropPt);
			
			final FieldList sourceList = varList;
			// Dropping onto or right next to the dragged selection of the same list changes
			// nothing.
			if(dropOnSource(varList, dropIndex, importedVarIndices, dropPt))
				return;
			
			int listSize = varListModel.getSize();
			// A drop below the last item, where there is no index, appends.
			if(dropIndex < 0) {
				// Append to end of list
				dropIndex = listSize;
			}
			else {
				// The lower half of an item inserts after it; the result is clamped to the list
				// size.
				if(!mDropTarget.itemInUpperHalf(dropPt)) {
					dropIndex++;
				}
				if(dropIndex > listSize) {
					dropIndex = listSize;
				}
			}
			
			// restrictions apply only to target lists that are not data sources
			if(mDropTarget instanceof TargetFieldList &&
					!((TargetFieldList)mDropTarget).isDataSource()) {
				
				// disable move when dropping on field list single select target from field list source
				if(varList instanceof TargetFieldList && importedVarNames.length == 1 && 
					mDropTarget.getMaxLimitOfList() == 1){
					
					// A single-slot copy target that already holds an item refuses a field moved
					// from a non-copy list. Focus returns to the source through the event queue.
					if(mDropTarget.isCopyFields() && !varList.isCopyFields() &&
							mDropTarget.getFieldListModel().getSize() > 0){
						SwingUtilities.invokeLater(new Runnable(){
							public void run() {
								sourceList.requestFocus();
							}	
						});
						
						return;
					}
					
					// if field filter exists, only allow single items we could filter - disabling the move
					FieldFilter filter = varList.getFieldListModel().getFieldFilter();
					 
					 // The target's current item is looked up in the source model. The swap is
					 // refused if the source filter would exclude it.
					 if(filter != null && mDropTarget.getFieldListModel().getSize() > 0){
						 Field field = varList.getFieldListModel().getField(
								 mDropTarget.getFieldListModel().getElementAt(0));
						 
						 if(field != null){
							 if(!filter.include(field)){
								 SwingUtilities.invokeLater(new Runnable(){
										public void run() {
											sourceList.requestFocus();
										}	
									});
									
									return;
								 
							 }
						 }
					 }
				}
				
				// see if the limit of items allowed exists - if so, only allow drops that conform to the limit
				if(mDropTarget.getMaxLimitOfList() == -1) {
					; // OK
				} 
				else {  
  					int targetSize = mDropTarget.getFieldListModel().getSize();
					// The count limit is checked only for drops from another list with a limit
					// other than 1. Example: with a limit of 3, a target holding 2 refuses a drop
					// of 2.
					if(varList != mDropTarget && 
  						mDropTarget.getMaxLimitOfList() != 1) {  					
  						// is this an import from another list ?
  						if(importedVarNames.length + targetSize <= mDropTarget.getMaxLimitOfList()) {
  							// it will fit - continue
  							;
  						} 
  						else {
							SwingUtilities.invokeLater(new Runnable(){
								public void run() {
									sourceList.requestFocus();
								}	
							});
  							return;
  						}
  					}
				}
			}
			
			// Do the actual transfer; a move within the list inserts the fields again before finish() removes the old ones
			if (varList == mDropTarget && varList instanceof TargetFieldList) {
				for (int i = 0; i < importedVarNames.length; i++) {
					mDropTarget.getFieldListModel().insertElementAt(importedVarNames[i], dropIndex + i);
				}
			} else {
				importData(importedVarNames, dropIndex);
			}

			// Ask the source to clean up after itself
			finish(varList, importedVarNames.length, importedVarIndices, dropIndex);

		}
	}

	
	/**
	 * Determines if the hint can be dropped.
	 * 
	 * @return <code>true</code> if the transfer data can be dropped onto the target list.
	 */
	public boolean canDrop(DragDropAdapter dropAdapter) {
		boolean droppable = false;
		// A disabled or hidden target, or one without drag support, accepts nothing.
		if(mDropTarget.isEnabled() && mDropTarget.isShowing()) {
			
			if(!mDropTarget.isDragSupported()){
				return droppable;
			}
			
			Object transferData = dropAdapter.getTransferData();
			if(transferData instanceof FieldList.TransferData) { // drop from another field list
				FieldList.TransferData tdata = (FieldList.TransferData) transferData;
				String[] selectedVarNames = tdata.getFieldNames();
				
				if(selectedVarNames == null || selectedVarNames.length == 0){
					return false;
				}
				
				if(mDropTarget instanceof TargetFieldList){
					// A single-slot list holding one item accepts one replacement field that its
					// model knows and its filter includes.
					if(selectedVarNames.length == 1 && mDropTarget.getFieldListModel().getSize() == 1
							&& mDropTarget.getMaxLimitOfList() == 1){
						Field field = mDropTarget.getFieldListModel().getField(selectedVarNames[0]); // in case we are switching from one field to the other on 1 item single list
						return field != null && mDropTarget.getFieldListModel().getFieldFilter().include(field);
					}
					else{
						if(selectedVarNames.length > 1 && mDropTarget.getMaxLimitOfList() == 1){ // not allowed to drag multiple items to a single select list
							return false;
						}
						
						droppable = true;
						
						// Every dragged name must be known to the target model and pass its
						// filter. One failure rejects the whole drop.
						for(String fieldName : selectedVarNames){
							Field field = mDropTarget.getFieldListModel().getField(fieldName);
							if(field == null){
								return false;
							}
							
							if(!mDropTarget.getFieldListModel().getFieldFilter().include(field)){
								return false;
							}
						}
					}
			    }
				else {
					// Non-target lists accept any field-list transfer.
					droppable = true;
				}
			}
			else {
				droppable = false;
			}
		}
		return droppable;
	}
	
	/**
	 * Processing upon action performed.
	 * 
	 * @param actionEvent Action event.
	 */
	public synchronized void actionPerformed(ActionEvent actionEvent) {

		updateAutoscrollRegion(mDropTarget);
		// Scroll only while the last position is inside the outer rectangle but within the
		// hysteresis band of the visible edges.
		Rectangle shrunk = (Rectangle) mInnerRect.clone();
		shrunk.grow(-mHysteresis, -mHysteresis);

		//  Auto scroll
		if( (mLastPosition != null) && pointWithin(mLastPosition, mOuterRect)
			&& !pointWithin(mLastPosition, shrunk) ) {
			autoscroll(mDropTarget, mLastPosition);
		}
	}
	
	private boolean pointWithin(Point p, Rectangle r) {
		// Width and height are read as right and bottom coordinates, with exclusive bounds.
		// Example: for (0,0,100,50), the point (100,10) is outside.
		return ( p.x > r.x ) && ( p.y > r.y ) && ( p.x < r.width ) && ( p.y < r.height );
	}
	
	private boolean dropOnSource(FieldList varList, int dropIndex, int[] importedVarIndices, Point dropPt) {
		
		// See if we're dropping onto any of our own selected items.
		boolean droppedOnSameList = importedVarIndices != null && varList == mDropTarget;
		
		if (droppedOnSameList) {
			// Expects indices in ascending order and non-empty. Any index between the first and
			// last aborts, even across gaps in the selection.
			boolean selected = (dropIndex >= importedVarIndices[0])
				&&  (dropIndex <= importedVarIndices[importedVarIndices.length - 1]);
			
			if (!selected) {
				// Could still be that we're dropping right next to our own selection.
				boolean upper = mDropTarget.itemInUpperHalf(dropPt);
				// Example: with the selection 3..5, the lower half of item 2 and the upper half of
				// item 6 also abort.
				if (dropIndex == importedVarIndices[0]-1) {
					selected = !upper;
				}
				else if (dropIndex == importedVarIndices[importedVarIndices.length-1]+1) {
					selected = upper;
				}
			}
			
			// If we're dropping onto our own selection then abort the drop and import.
			if (selected) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Imports the drop data into the target field list.
	 * 
	 * @param importedVarNames Names of the imported variables.
	 * @param dropIndex Index of the drop target.
	 */
	protected void importData(String[] importedVarNames, int dropIndex) {
						
		if(!(mDropTarget instanceof TargetFieldList)){
			return;
		}
		
		for(String fieldName : importedVarNames) {
			// Not add if duplicates are not allowed and name already there
			boolean allowDuplicates = ((TargetFieldList) mDropTarget).isAllowDuplicates();
			if(allowDuplicates || mDropTarget.getFieldListModel().findElementIndex(fieldName) == -1) {
				// A single-slot list keeps only the first acceptable name and replaces its
				// previous content.
				if(mDropTarget.getMaxLimitOfList() == 1){
					mDropTarget.getFieldListModel().removeAll();
					mDropTarget.getFieldListModel().addElement(fieldName);
					return;
				}
				
				// The index advances only for inserted names, so the inserted names stay together
				// in drag order.
				mDropTarget.getFieldListModel().insertElementAt(fieldName, dropIndex++);
			}
		}
	}
	
	/**
	 * While dragging over the list, scroll up/down and left/right
	 * when the position stays near the edges.
	 * 
	 * @param position Position in the coordinates of the target list.
	 */
	protected void checkAutoScroll(Point position) {
		
		// Source lists never autoscroll.
		if(mDropTarget instanceof SourceFieldList){
			return;
		}
		
		if(!( mDropTarget.getAutoscrolls()) ) 
			return;

		// The first call records the position and creates the timer. The timer starts on the next
		// call if the pointer moved no more than the hysteresis.
		if (mLastPosition == null) {

			// Initiate autoscrolling
			if( mDropTarget.contains(position) ) {
				mLastPosition = position.getLocation();
				updateAutoscrollRegion(mDropTarget);
				initPropertiesIfNecessary();
			}
		} 
		else {

			synchronized( this ) {
				// Moving more than 10 pixels stops scrolling. The next call starts over from the
				// new position.
				if( ( Math.abs(position.x - mLastPosition.x) > mHysteresis )
						|| ( Math.abs(position.y - mLastPosition.y) > mHysteresis ) ){

					// Not close enough to last notification
					// to keep autoscrolling.
					if(mTimer.isRunning()) {
						mTimer.stop();
					}
					mLastPosition = null;
				}
				else {

					// Keep autoscrolling.
					if(!mTimer.isRunning()) {
						mTimer.start();
					}
					mLastPosition = position;
				}
			}
		}
	}
	
	/**
	 * Sets the mInnerRect and mOuterRect fields according to the size of the
	 * <code>Component</code> for which autoscrolling is to be done.
	 * @param component Component.
	 */
	//Determines the inner and outer rectangles used to
	// trigger autoscrolling
	void updateAutoscrollRegion(JComponent component) {
		Rectangle visRect = component.getVisibleRect();

		mInnerRect.setBounds( visRect.x, visRect.y, visRect.width, visRect.height );

		int autoscrollInset = AUTOSCROLL_INSET;
		Insets insets = new Insets( 0, 0, 0, 0 );

		if (component instanceof Scrollable) {
			// Lists narrower or shorter than 20 pixels get no outer margin on that axis.
			int minimums = 20;
			if( visRect.width >= minimums ) {
				insets.right = autoscrollInset;
				insets.left = autoscrollInset;
			}
			if( visRect.height >= minimums ) {
				insets.bottom = autoscrollInset;
				insets.top = autoscrollInset;
			}
		}

		// Stores right and bottom edges, matching pointWithin. Example: visible (0,40,200,100)
		// with an inset of 10 gives (-10,30,210,150).
		mOuterRect.setBounds((visRect.x - insets.left), (visRect.y - insets.top),
				(visRect.x + visRect.width + insets.right), (visRect.y + visRect.height + insets.bottom));
	}
	
	/**
	 * Move the scrollable amount if the mouse visually is in the autoscroll
	 * region of the component.
	 * 
	 * @param component Component.
	 * @param location Mouse location.
	 */
	void autoscroll(JComponent component, Point location) {
		
		if (component instanceof Scrollable) {
			
			Scrollable s = ( Scrollable )component;
			// Vertical scrolling starts within the hysteresis of the top or bottom edge.
			// Horizontal scrolling starts only past the left or right edge.
			if( location.y < mInnerRect.y+mHysteresis ) {

				// Contains top of region,
				// scroll upwards.
				Rectangle srcRect = mDropTarget.getVisibleRect();
				int incr = s.getScrollableUnitIncrement( srcRect, SwingConstants.VERTICAL, -1 );
				Rectangle r = new Rectangle( srcRect.x, srcRect.y - incr,
					srcRect.width, incr );
				component.scrollRectToVisible(r);
				// The stored position shifts with the content, so the next hysteresis check still
				// treats the pointer as stationary.
				mLastPosition.y = mLastPosition.y - incr;
			}
			else if( location.y > ( mInnerRect.y + mInnerRect.height) - mHysteresis ) {

				// Contains bottom of region,
				// scroll downwards.
				Rectangle srcRect = mDropTarget.getVisibleRect();
				int incr = s.getScrollableUnitIncrement( srcRect, SwingConstants.VERTICAL, 1 );
				Rectangle r = new Rectangle( srcRect.x, srcRect.y + srcRect.height,
					srcRect.width, incr );
				component.scrollRectToVisible(r);
				mLastPosition.y = mLastPosition.y + incr;
			}

			if( location.x < mInnerRect.x ) {

				// Contains left of region,
				// scroll left.
				int incr = s.getScrollableUnitIncrement(mInnerRect, SwingConstants.HORIZONTAL, -1 );
				Rectangle r = new Rectangle( mInnerRect.x - incr, mInnerRect.y,
					incr, mInnerRect.height );
				component.scrollRectToVisible(r);
				mLastPosition.x = mLastPosition.x - incr;
			}
			else if( location.x > (mInnerRect.x + mInnerRect.width) ) {

				// Contains right of region,
				// scroll right.
				int incr = s.getScrollableUnitIncrement(mInnerRect, SwingConstants.HORIZONTAL, 1 );
				Rectangle r = new Rectangle( mInnerRect.x + mInnerRect.width,
					mInnerRect.y, incr, mInnerRect.height );
				component.scrollRectToVisible(r);
				mLastPosition.x = mLastPosition.x + incr;
			}
		}
	}
	
	/**
	 * Initializes the properties if not yet initialized.
	 */
	private void initPropertiesIfNecessary() {
		
		// Initialize timer properties if necessary.
		if(mTimer == null) {
			int initialDelay = 100,
					timerDelay = 100;
			// Ticks every 100 ms. Coalescing merges queued ticks, and the timer is created once
			// and reused.
			mTimer = new Timer( timerDelay, this );
			mTimer.setCoalesce( true );
			mTimer.setInitialDelay( initialDelay );
		}
	}
	
	/**
	 * Removes the moved items from the source list after the drop.
	 *
	 * @param sourceList Source field list of the drag.
	 * @param importedVarCount Number of imported variables.
	 * @param importedVarIndices Indices of the imported variables in the source list.
	 * @param dropIndex Index at which the variables were inserted.
	 */
	protected void finish(FieldList sourceList, int importedVarCount, int[] importedVarIndices, int dropIndex) {
		// Only TargetFieldList sources lose the dragged items.
		if(!(sourceList instanceof TargetFieldList) ) {
			return;
		}
		
		try {
			MutableFieldListModel varListModel = sourceList.getFieldListModel();
	
			// adjust selection indices based on the items inserted into the list.
			if (importedVarCount > 0 && mDropTarget == sourceList) {
				for (int i = 0; i < importedVarIndices.length; i++ ) {
					// For a move within one list, indices past the insertion shift by the count
					// inserted. Example: {5,6} with drop index 2 and count 2 become {7,8}.
					if (importedVarIndices[i] > dropIndex) {
						importedVarIndices[i] += importedVarCount;
					}
				}
			}
	
			// Removing from the highest index down keeps the lower indices valid.
			for (int i = importedVarIndices.length - 1; i >= 0; i--) {
				varListModel.removeElementAt(importedVarIndices[i]);
			}
		}
		catch (Exception e) {
			// Exceptions are printed and not rethrown, so the fields already inserted stay in the
			// target.
			e.printStackTrace();
		}
	}
}
