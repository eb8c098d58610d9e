/*
 * A toolbar text field that shows the zoom manager's zoom as text and applies a typed value when
 * Enter is pressed. With no zoom manager the field is empty and disabled. registerContribution
 * stores the item in WindowContributionRegistry under a class-based key, and ZoomToHandler looks
 * it up there to call setFocus. The field is measured once with a sample string, and TextContainer
 * keeps it at that size, centred in whatever space the toolbar gives.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.FocusTrackerHelper;
import com.torvevia.crystalreports.rcputilities.WindowContributionRegistry;
import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;
import com.torvevia.ui.controls.common.Colors;
import com.dranetor.reports.common.StringUtil;

import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;

public class ZoomTextContributionItem extends ZoomContributionItem {

	/**
	 * Stays null until createControl runs, which is why updateText checks it first.
	 */
	private Text textControl;
	/**
	 * Set once in createControl from the measured sample text and read by TextContainer's layout
	 * for both its size and the centring.
	 */
	private Point prefSize;
	private final static String DEFAULT_ZOOM_TEXT = StringUtil.EMPTY_STRING;
	/**
	 * Class.toString yields "class " followed by the full class name, and ZoomToHandler looks up
	 * this same string.
	 */
	public static final String ZOOM_TEXT_CONTRIBUTION_ITEM_KEY = ZoomTextContributionItem.class.toString();
	private WindowContributionRegistry.Contribution registryContribution;
	
	public void registerContribution(Object key){
		// The handle is kept so that dispose can remove the registration.
		registryContribution = WindowContributionRegistry.register(key, ZOOM_TEXT_CONTRIBUTION_ITEM_KEY, this);
	}
	
	@Override
	public void dispose() {
		/*
		 * ensure that the unregister gets called.
		 */
		if (registryContribution != null){
			registryContribution.unregister();
		}
	}

	@Override
	protected Control createControl(Composite parent) {
		 TextContainer container = new TextContainer(parent, SWT.NONE);
		 textControl = new Text(container, SWT.CENTER | SWT.BORDER);
		 textControl.setToolTipText(UIBaseResources.editor_zoom_tooltip);
		 textControl.setEnabled(false);
		 // The field is sized for the widest expected value, four digits plus a percent sign,
		 // before the text is cleared.
		 textControl.setText("0000%"); //$NON-NLS-1$
		 prefSize = textControl.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		 textControl.setBounds(new Rectangle(0, 0, prefSize.x, prefSize.y));
		 textControl.setText(DEFAULT_ZOOM_TEXT);
		 textControl.addFocusListener(new FocusAdapter() {

			// On focus loss, typed text that was not applied with Enter is replaced by the zoom
			// manager's current value, and the highlight set by setFocus is removed.
			public void focusLost(FocusEvent e) {
				updateText();
				textControl.setBackground(Colors.White);
			}
		});
		 
		 textControl.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// Must make sure our control hasn't been disposed otherwise 
				//  we crash
				if (!textControl.isDisposed())
					// If we allow default processing than the selection
					//  will be canceled
					textControl.selectAll();
			}
		});
		
		 textControl.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				if(!textControl.isDisposed()){
					if(getZoomManager()!=null)
						getZoomManager().setZoomAsText(textControl.getText());
				}
			}
		});
		 
		 textControl.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Any key press clears the highlight colour that setFocus applied.
				textControl.setBackground(Colors.White);
			}
		});
		 
		 FocusTrackerHelper.addFocusTracking(textControl);
		 
		 return container;
	}

	@Override
	public void zoomChanged(double zoom) {
		updateText();
		
	}

	@Override
	public void setZoomManager(ZoomManager zm) {
		super.setZoomManager(zm);
		updateText();
	}

	@Override
	protected void performWidgetSelected(){
		
	}
	
	/**
	 * Shared by focus loss, zoom changes and zoom-manager changes, so the field always matches the
	 * current manager or shows the empty default.
	 */
	private void updateText(){
		if(textControl != null){
			if(getZoomManager() != null){
			    textControl.setText(getZoomManager().getZoomAsText());
			    textControl.setEnabled(true);
			}
			else{
			    textControl.setText(DEFAULT_ZOOM_TEXT);
			    textControl.setEnabled(false);
			}
		}
	}
	
	/**
	 * Keeps a fixed preferred size and centres the text field inside it. For a 80x30 container and
	 * a 50x20 prefSize, the field lands at x=(80-50)/2=15 and y=(30-20)/2=5.
	 */
	private final class TextContainer extends Composite{
		public TextContainer(Composite parent, int style) {
			super(parent, style);
			setLayout(layout);
		}

		private Layout layout = new Layout(){

			@Override
			protected Point computeSize(Composite composite, int wHint,
					int hHint, boolean flushCache) {
				return new Point(prefSize.x, prefSize.y);
			}

			@Override
			protected void layout(Composite composite, boolean flushCache) {
				Rectangle ctBounds = composite.getBounds();
				Rectangle txtBounds = new Rectangle(0,0,prefSize.x, prefSize.y);
				
				txtBounds.x = (ctBounds.width - txtBounds.width)/2;
				txtBounds.y = (ctBounds.height - txtBounds.height)/2;
				textControl.setBounds(txtBounds);
				
			}
			
		};
	}

	/**
	 * Called by ZoomToHandler. Text is selected on every call, and the field is enabled, focused
	 * and highlighted only when it does not already have focus. This happens even without a zoom
	 * manager, so the field can be enabled while empty.
	 */
	void setFocus() {
		textControl.selectAll();
		if(!textControl.isFocusControl()){
			textControl.setEnabled(true);
			textControl.setFocus();
			textControl.setBackground(DesignerColorConstants.GROUP_SELECT_2);
		}
	}
}
