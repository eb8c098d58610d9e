package com.torvevia.crystalreports.rcputilities.swt;

import com.torvevia.crystalreports.rcputilities.transitions.CompoundTransition;
import com.torvevia.crystalreports.rcputilities.transitions.GridLayoutTransition;
import com.torvevia.crystalreports.rcputilities.transitions.ImageTransition;
import com.torvevia.crystalreports.rcputilities.transitions.Transition;
import com.torvevia.ui.controls.common.ColorScheme;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 *	Collapsible composite: a title bar with a toggle widget above a client
 *	area that is collapsed and expanded with an animation.
 */
abstract public class CollapsibleCompositeContainer
{
	public enum BarType {gradient, transparent};

	private boolean showBottomBorder = true;
	private boolean wideToggler = false;

	/**
	 * The marker string is drawn right-aligned on the toggle widget.
	 */
	private String fieldNameMarker = null;

	/** Minimum indent, in pixels. */
	private static int INDENT = 5;

	/** Minimum small indent, in pixels. */
	private static int SMALL_INDENT = 3;

	/** The size of the image. */
	private static int IMAGE_SIZE = 25;

	/**
	 *  The size of a small widget.
	 */
	private static int SMALL_IMAGE_SIZE = 12;

	/** Vertical offset of the marker text.
	 *
	 */
	private static int MARKER_SPACING = 6;

	/**
	 * Keep track of height for expanding.
	 */
	private int lastHeight = -1;

	/** Whether or not the frame is collapsed. */
	private boolean collapsed = false;

	/** The parent composite. */
	private Composite my_parent = null;

	/** The area that is collapsed and expanded. */
	private Composite clientArea = null;

	/** The title bar above the client area. */
	private Composite titleBar = null;

	/** The widget to toggle between states. */
	private Label toggleWidget = null;

	/** Collapse image. */
	private Image collapseImage;

	/** Expanded image. */
	private Image expandImage;

	/** Animates rotating Collapse. */
	private ImageTransition rotateCollapse;

	/** Animates rotating Expand. */
	private ImageTransition rotateExpand;

	/** To interrupt what ever happens to be last done. */
	private Transition lastAnimation = null;

	/** Rotation angle to swap icons. */
	private int rotationAngle;

	/** The text to display in the title bar. */
	final private String titleBarText;

	/** The tooltip to display for the collapse image. */
	final private String collapsedTip;

	/** The tooltip to display for the expand images. */
	final private String expandedTip;

	/** Whether to display the toggle button on the right or on the left. */
	final private boolean toggleOnRight;

	/** Listener for mouse events on the toggle widget & label. */
	private MouseListener listener = new MouseAdapter()
	{
		public void mouseUp(MouseEvent e)
		{  toggleCollapse();	 }
	};

	/** Determines how the title bar is drawn. */
	private final BarType barType;

	/** Whether to display the left & right borders surrounding the collapsible composite. */
	final private boolean showSideBorders;

	/**
	 * @param titleBarText the text displayed in the title bar
	 * @param collapsedTip the tooltip displayed for the collapse image
	 * @param expandedTip the tooltip displayed for the expand image
	 * @param barType determines how the title bar is drawn and formatted
	 * @param showSideBorders whether to display the left & right borders surrounding
	 * the collapsible composite. Use <code>true</code> if the composite is directly
	 * surrounded by a platform that does not already provide this sort of border.
	 */
	public CollapsibleCompositeContainer(String titleBarText,
			String collapsedTip, String expandedTip,
			boolean toggleOnRight,
			BarType barType,
			boolean showBottomBorder,
			boolean showSideBorders,
			boolean wideToggler,
			String fieldNameMarker)
	{
		this.titleBarText = titleBarText;
		this.collapsedTip = collapsedTip;
		this.expandedTip = expandedTip;

		this.toggleOnRight = toggleOnRight;
		this.barType = barType;

		this.showBottomBorder = showBottomBorder;
		this.showSideBorders = showSideBorders;

		this.wideToggler = wideToggler;
		this.fieldNameMarker = fieldNameMarker;

		this.initialize();
	}

	/**
	 * Initialize images and settings.
	 */
	private void initialize()
	{
		if ( this.toggleOnRight )
		{
			// The right-side toggle rotates -180 degrees between its images, while the triangles
			// on the left rotate 90.
			collapseImage = ResourceHelper.collapseImage;
			expandImage = ResourceHelper.expandImage;
			rotationAngle = -180;
		}
		else
		{
			if ( wideToggler )
			{
				collapseImage = ResourceHelper.largeDownTriangle;
				expandImage = ResourceHelper.largeRightTriangle;
				rotationAngle = 90;
			}
			else
			{
				collapseImage = ResourceHelper.downTriangle;
				expandImage = ResourceHelper.rightTriangle;
				rotationAngle = 90;
			}
		}
	}

	/** Client overrides to specify what composite to display upon
	 *  expanding.
	 */
	abstract protected Composite createClientArea(Composite parent);

	/**
	 * Adds a label to the title bar.
	 */
	private void createLabel()
	{
		Label lab = new Label(titleBar, SWT.LEFT);
		lab.setText(this.titleBarText);
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = SWT.FILL;
		gd.horizontalIndent = ( toggleOnRight ? INDENT : 0 );
		lab.setLayoutData(gd);
		lab.addMouseListener(listener);
		if ( BarType.transparent == barType )
		{
			lab.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DIALOG_FONT));
		}
	}
	
	/**
	 * Adds a toggle widget to the titleBar.
	 */
	private void createToggler()
	{
		this.toggleWidget = new Label(titleBar, SWT.NONE);
		this.toggleWidget.setImage(this.collapseImage);
		this.toggleWidget.addMouseListener(this.listener);
		GridData gd = new GridData();
		gd.heightHint = IMAGE_SIZE;
		if ( wideToggler )
		{
			gd.widthHint = IMAGE_SIZE;
		}
		else
		{
			gd.widthHint = SMALL_IMAGE_SIZE;
		}
		// A small indent is always added to the toggle width. For example, a narrow toggle is 12 +
		// 3 = 15 pixels and a wide one is 25 + 3 = 28.
		gd.widthHint = gd.widthHint + SMALL_INDENT;
		this.toggleWidget.setLayoutData(gd);
		if ( null != fieldNameMarker )
		{
			this.toggleWidget.addPaintListener
			(
				new PaintListener()
				{
					public void paintControl(PaintEvent e)
					{
						Rectangle rect = toggleWidget.getBounds();
						e.gc.setForeground( Display.getDefault().getSystemColor(SWT.COLOR_RED) );
						Point size = e.gc.textExtent(fieldNameMarker);
						// Right-aligns the marker with a 1 pixel gap, using the toggle's own
						// width.
						int x = (rect.width - (size.x + 1));
						e.gc.drawText(fieldNameMarker, x, MARKER_SPACING, true);
					}
				}
			);
		}
		// The two rotations are opposite, so that expanding undoes collapsing. They are disposed
		// together with the composite.
		this.rotateCollapse = ImageTransition.rotateLabel(this.toggleWidget, this.collapseImage, rotationAngle);
		this.rotateExpand = ImageTransition.rotateLabel(this.toggleWidget, this.expandImage, -rotationAngle);
	}
	
	/**
	 * Creates the title bar just above the client area.
	 *@param parent the parent composite
	 */
	private void createTitleBar(Composite parent)
	{
		Composite parentComp = parent;

		if ( this.showSideBorders )
		{
			DynamicBorderComposite borderComp = new DynamicBorderComposite(parentComp, SWT.NONE)
			{
				@Override
				protected RGB getSchemeRGB()
				{
					return getScheme().primaryArea3;
				}
			};
			borderComp.setLayout(GridLayoutHelper.noMargins().create());
			borderComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			borderComp.setTopBorderVisible(false);
			borderComp.setBottomBorderVisible(false);
			parentComp = borderComp;
		}

		if ( BarType.gradient == barType )
		{
			this.titleBar = new DynamicBackgroundImageComposite(parentComp, SWT.NONE);
		}
		else
		{
			this.titleBar = new Composite(parentComp, SWT.NONE);
		}
		this.titleBar.setBackgroundMode(SWT.INHERIT_DEFAULT);
		this.titleBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout = new GridLayout(2, false);
		this.titleBar.setLayout(layout);

		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;

		// The creation order puts the label first or the toggle first, which sets its column in
		// the two-column grid.
		if ( this.toggleOnRight )
		{
			layout.marginWidth = 10;
			createLabel();
			createToggler();
		}
		else
		{
			createToggler();
			createLabel();
		}

		titleBar.pack();

		if ( BarType.gradient == barType )
		{
			// setBackgroundImage
			final DynamicBackgroundImageComposite dynamicTitle = (DynamicBackgroundImageComposite)titleBar;
			dynamicTitle.setBackgroundImageFactory(new DynamicBackgroundImageComposite.IBackgroundImageFactory() 
			{
				public Image createBackgroundImage() 
				{
					Rectangle rect = dynamicTitle.getBounds();
	
					// A 1 pixel wide strip, at least 1 pixel high even when the bounds are still
					// empty. The rows are a border at the top and optionally the bottom, a
					// highlight just inside each, and a gradient between them.
					Image gradientImage = new Image(Display.getDefault(), 1, Math.max(1, rect.height));
					GC gc = new GC(gradientImage);
					gc.setForeground(dynamicTitle.getScheme().primaryArea1Color);
					gc.setBackground(dynamicTitle.getScheme().primaryArea0Color);
					gc.fillGradientRectangle(0, 2, 1, rect.height - 4, true);
					gc.setForeground(dynamicTitle.getScheme().primaryArea3Color);
					gc.drawPoint(0, 0);
					if ( showBottomBorder )
					{
						gc.drawPoint(0, rect.height - 1);
					}
					gc.setForeground(dynamicTitle.getScheme().primaryArea0Color);
					gc.drawPoint(0, 1);
					gc.setForeground(dynamicTitle.getScheme().primaryArea0Color);
					gc.drawPoint(0, rect.height - 2);
		
					gc.dispose();
					return gradientImage;
				}
			});
		}
	}

	/**
	 * Collapses or expands the client area without animation.
	 */
	public void setCollapsed(boolean collapse)
	{
		// Needs createControl to have run first. Before that, clientArea, toggleWidget and
		// my_parent are still null.
		GridData data = (GridData) this.clientArea.getLayoutData();
		if ( collapse )
		{
			if ( null != this.expandedTip )
			{
				this.toggleWidget.setToolTipText(expandedTip);
			}
			// A height hint of 0 hides the client area. -1 (SWT.DEFAULT) lets it take its
			// preferred height again.
			data.heightHint = 0;
			this.toggleWidget.setImage(this.expandImage);
		}
		else
		{
			if ( null != this.collapsedTip )
			{
				this.toggleWidget.setToolTipText(collapsedTip);
			}
			data.heightHint = -1;
			this.toggleWidget.setImage(this.collapseImage);
		}
		this.my_parent.layout();
		this.collapsed = collapse;
		ScrolledCompositeHelper.updateScroll(this.clientArea);
	}

	/**
	 * Whether or not the client area is collapsed right now.
	 */
	public boolean getCollapsed()
	{
		return this.collapsed;
	}

	/** Toggle between states, cancelling any previous animation. */
	private void toggleCollapse()
	{
		Transition clientAreaTransition;
		ImageTransition labelRotation;

		if (this.collapsed)
		{
			clientAreaTransition = GridLayoutTransition.height(0, lastHeight, (GridData) this.clientArea.getLayoutData(), my_parent);
			labelRotation = rotateExpand;
		}
		else
		{
			// Remembers the expanded height so that expanding animates back to it. If the area is
			// expanded before it was ever collapsed, the target is the initial -1.
			lastHeight = this.clientArea.getSize().y;
			clientAreaTransition = GridLayoutTransition.height(this.clientArea.getSize().y, 0, (GridData) this.clientArea.getLayoutData(), my_parent);
			labelRotation = rotateCollapse;
		}
		
		// The rotation is rewound so that it replays from the start on every toggle.
		labelRotation.reset();
		Transition anim = CompoundTransition.concurrent(clientAreaTransition, labelRotation);
		anim.setFinalizer(new Runnable()
		{
			// The finalizer inverts collapsed only when the animation finishes, so the state stays
			// the same while the animation runs.
			public void run()
			{ setCollapsed(!collapsed);	}			
		});
		// Cancelling the earlier animation stops two animations from driving the same layout data
		// at once.
		if (this.lastAnimation != null) this.lastAnimation.cancel();
		this.lastAnimation = anim;
		anim.run();
	}

	/**
	 *	Create the control. A title bar (a composite with an image and a
	 *  label) and an area for clients are created.
	 *
	 *  @param c the parent composite.
	 */
	public Composite createControl(Composite c)
	{
		this.my_parent = c;
		Composite comp;

		if ( this.showSideBorders )
		{
			final DynamicBorderComposite borderComp = new DynamicBorderComposite(my_parent, SWT.NONE)
			{
				@Override
				protected RGB getSchemeRGB()
				{
					RGB pA1 = getScheme().primaryArea1;
					RGB pA2 = getScheme().primaryArea2;
					// The side border colour is the channel average of primaryArea1 and
					// primaryArea2.
					return new RGB((pA1.red + pA2.red) / 2,
							(pA1.green + pA2.green) / 2,
							(pA1.blue + pA2.blue) / 2);
				}
			};
			borderComp.setTopBorderVisible(false);
			borderComp.setBottomBorderVisible(false);
			borderComp.addPaintListener( new PaintListener()
			{
				public void paintControl(PaintEvent e)
				{
					Rectangle area = borderComp.getClientArea();
					e.gc.setForeground(ColorScheme.getCurrent().primaryArea1Color);
					e.gc.drawPoint(0, 0);
					e.gc.drawPoint(area.width + 1, 0);
				}
			});
			comp = borderComp;
		}
		else
		{
			comp = new Composite(my_parent, SWT.NONE);
		}

		GridLayout layout = new GridLayout(1, true);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		comp.setLayout(layout);

		createTitleBar(comp);

		this.clientArea = createClientArea(comp);
		this.clientArea.setLayoutData(new GridData(GridData.FILL_BOTH));

		comp.addDisposeListener(new DisposeListener() 
		{
			public void widgetDisposed(DisposeEvent e) 
			{
				if (null != CollapsibleCompositeContainer.this.rotateCollapse)
				{
					CollapsibleCompositeContainer.this.rotateCollapse.dispose();
				}
				if (null != CollapsibleCompositeContainer.this.rotateExpand)
				{
					CollapsibleCompositeContainer.this.rotateExpand.dispose();
				}
			}
		});

		return comp;
	}
}
