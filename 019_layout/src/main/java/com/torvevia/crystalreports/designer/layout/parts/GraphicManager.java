/*
 * Keeps one manager per edit-part viewer that gives graphic-based parts shared, reference-counted
 * image proxies and re-renders them when the report changes. Parts call update, which holds the
 * lock on the static instance map while it finds or creates the viewer's manager; updateImage then
 * swaps the figure's proxy through decrement and increment. Images are cached by the element's
 * image id together with its document, so parts with equal ids in one document share a proxy.
 * Per-document part counts decide when the change, add and removal listeners are attached to or
 * detached from a document, and those listeners send affected parts back through update. A manager
 * removes itself from the map once its cache is empty.
 */
package com.torvevia.crystalreports.designer.layout.parts;

import com.torvevia.crystalreports.designer.core.AreaGroupContainerElement;
import com.torvevia.crystalreports.designer.core.IElementAdditionListener;
import com.torvevia.crystalreports.designer.core.IElementChangeListener;
import com.torvevia.crystalreports.designer.core.IElementRemovalListener;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IGraphicBasedElement;
import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.torvevia.crystalreports.designer.layout.figures.IGraphicBasedFigure;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPartViewer;

/**
 * This manages graphics for part/figures.  The models for these graphics must implement
 * {@link IGraphicBasedElement}.  One instance is kept per viewer; it keeps track of all the graphic parts
 * and shares images as much as it can.  Parts should call {@link GraphicManager#update(IGraphicBasedPart, boolean) update()}
 * when they are added/removed from the viewer.  This class is also responsible for making
 * sure the graphic image is refreshed when anything in the report that affects the graphic changes.
 *  
 */
class GraphicManager
{
    /**
     * Debug logging is on only when the system property bobj.graphicDebug equals on; comparing
     * from the constant side also copes with an unset property without a null check.
     */
    private static final boolean DEBUG = "on".equals(System.getProperty("bobj.graphicDebug"));

    /** Hold an instance of {@link GraphicManager} for each viewer. */
    private static final HashMap<EditPartViewer, GraphicManager> INSTANCE_MAP = new HashMap<EditPartViewer, GraphicManager>();

    /**
     * Records the document each part was counted under at increment time, so decrement adjusts
     * that same document's count instead of asking the element again.
     */
    private final HashMap<IGraphicBasedPart, ReportDocument> partToDocMap = new HashMap<IGraphicBasedPart, ReportDocument>();

    /**
     * Number of parts in this viewer that currently hold an image for each document. Listeners are
     * attached when a document enters this map and detached when its count reaches zero. Example:
     * two parts in one document raise it to 1 and then 2, and the second decrement removes the
     * entry.
     */
    private final HashMap<ReportDocument, Integer> docToCountMap = new HashMap<ReportDocument, Integer>();

    /**
     * Shared proxies with their reference counts. In this class its monitor is the inner lock and
     * is always taken after INSTANCE_MAP whenever both are held.
     */
    private final ImageCache imageCache = new ImageCache();

    private final EditPartViewer viewer;

    private GraphicManager(EditPartViewer viewer)
    {
        assert viewer != null;
        this.viewer = viewer;
    }

    /**
     * Looks up the viewer's manager, creating and registering one on first use; callers hold the
     * INSTANCE_MAP lock, so two parts in the same viewer cannot create two managers.
     */
    private static final GraphicManager getInstance(IGraphicBasedPart part)
    {
        EditPartViewer viewerToGet = part.getViewer();
        GraphicManager manager = INSTANCE_MAP.get(viewerToGet);
        if (manager == null)
        {
            manager = new GraphicManager(part.getViewer());
            INSTANCE_MAP.put(viewerToGet, manager);
            log("Creating GraphicManager: " + manager.hashCode());
        }
        return manager;
    }

    /**
     * Runs once the cache is empty. The asserts check that every part and document count was
     * released; an AssertionError, raised only when assertions are enabled, is reported without
     * stopping the removal from the map.
     */
    private final void dispose()
    {
        try
        {
            assert imageCache.size() == 0;
            assert partToDocMap.isEmpty();
            assert docToCountMap.isEmpty();
        }
        catch (Throwable e)
        {
            // report error, but don't fail - failing isn't worth the performance hit.
            ErrorService.handleErrorDiscreet(e);
        }
        INSTANCE_MAP.remove(viewer);
        log("Disposing GraphicManager: " + this.hashCode());
    }

    /**
     * Updates the graphic for this part.
     * @param part
     * @param shouldHaveImage
     */
    public static final void update(IGraphicBasedPart part, boolean shouldHaveImage)
    {
        assert part != null;
        synchronized (INSTANCE_MAP)
        {
            // Getting the instance and changing its image happen under the map lock, so a
            // concurrent dispose cannot drop the manager between the two steps.
            GraphicManager instance = GraphicManager.getInstance(part);
            instance.updateImage(part, shouldHaveImage);
            synchronized (instance.imageCache)
            {
                // With no cached image left the manager unregisters itself, and the next update
                // for this viewer creates a fresh one.
                if (instance.imageCache.size() == 0)
                    instance.dispose();
            }
        }
    }

    /**
     * Removing an area group triggers a refresh of the text elements collected from the headers
     * and footers of the groups under the removed group's parent container.
     */
    private final IElementRemovalListener elementRemovalListener = new IElementRemovalListener()
    {
        public void onRemoveElements(List elements)
        {
            synchronized (INSTANCE_MAP)
            {
                List<IElement> areaGroupTextElements = new ArrayList<IElement>();
                for (Object e : elements)
                {
                    if (e instanceof AreaGroupElement)
                        GraphicManager.appendDescendantTextElements(areaGroupTextElements, (AreaGroupContainerElement) ((AreaGroupElement) e).getParent());
                }
                refreshGraphicBasedElements(areaGroupTextElements);
            }
        }
    };

    /**
     * Area groups are handled as on removal; an added table also refreshes every text element
     * found under the table's document.
     */
    private final IElementAdditionListener elementAddListener = new IElementAdditionListener()
    {
        public void onAddElements(List elements)
        {
            synchronized (INSTANCE_MAP)
            {
                List<IElement> areaGroupTextElements = new ArrayList<IElement>();
                for (Object e : elements)
                {
                    if (e instanceof AreaGroupElement)
                        GraphicManager.appendDescendantTextElements(areaGroupTextElements, (AreaGroupContainerElement) ((AreaGroupElement) e).getParent());
                    if (e instanceof TableElement)
                        GraphicManager.appendDescendantTextElements(areaGroupTextElements, ((TableElement) e).getDocument());
                }
                refreshGraphicBasedElements(areaGroupTextElements);
            }
        }
    };

    /**
     * Only elements that are graphic-based, ask to be re-rendered on change, and have a registered
     * part in this viewer are touched; the rest of the list is ignored.
     */
    private void refreshGraphicBasedElements(List<IElement> elements)
    {
        IElement element;
        IGraphicBasedPart part;
        for (Iterator iter = elements.iterator(); iter.hasNext();)
        {
            element = (IElement) iter.next();
            if (element instanceof IGraphicBasedElement && ((IGraphicBasedElement) element).reRenderOnChange())
            {
                // The viewer's registry maps model elements to their edit parts; null means the
                // element is not shown in this viewer.
                part = (IGraphicBasedPart) viewer.getEditPartRegistry().get(element);
                if (part != null)
                {
                    // Dropping the part's hold first leaves its figure without an image, so the
                    // following update either takes the proxy from the cache or, if this part was
                    // its last user and it was disposed, renders a new one.
                    decrement(part);
                    // An inactive part ends up holding no image.
                    update(part, part.isActive());
                }
            }
        }
    }

    /**
     * Directly changed graphic elements are refreshed, while changes to cross-tabs, area groups
     * and tables fan out by calling this method again on their children or on the collected text
     * elements. Each nested call refreshes its own list before the outer call finishes.
     */
    private final IElementChangeListener elementChangeListener = new IElementChangeListener()
    {
        public void onChangeElements(List elements)
        {
            synchronized (INSTANCE_MAP)
            {
                List<IElement> graphicElements = new ArrayList<IElement>();
                for (Object e : elements)
                {
                    if (e instanceof IGraphicBasedElement)
                        graphicElements.add((IGraphicBasedElement) e);
                    if (e instanceof CrossTabElement)
                        onChangeElements(((CrossTabElement) e).getAllChildren());
                    if (e instanceof AreaGroupElement)
                    {
                        ArrayList<IElement> textElements = new ArrayList<IElement>();
                        GraphicManager.appendDescendantTextElements(textElements, (AreaGroupContainerElement) ((AreaGroupElement) e).getParent());
                        onChangeElements(textElements);
                    }
                    if (e instanceof TableElement)
                    {
                        ArrayList<IElement> textElements = new ArrayList<IElement>();
                        GraphicManager.appendDescendantTextElements(textElements, ((TableElement) e).getDocument());
                        onChangeElements(textElements);
                    }
                }
                refreshGraphicBasedElements(graphicElements);
            }
        }
    };

    /**
     * Each new proxy starts its own background render of the element, which is why this is called
     * only on a cache miss.
     */
    private final ImageProxy createImage(IGraphicBasedElement element)
    {
        Graphics2DRendererImageGenerator generator = new Graphics2DRendererImageGenerator(element);
        return new ImageProxy(generator);
    }

    /**
     * Walks only the area-group children of the container and descends into each group's header
     * and footer; other direct children of the container are not collected.
     */
    private static void appendDescendantTextElements(List<IElement> list, AreaGroupContainerElement parent)
    {
        for (IElement child : parent.getChildren())
        {
            if (child instanceof AreaGroupElement)
            {
                AreaGroupElement groupElem = (AreaGroupElement) child;
                GraphicManager.appendDescendantTextElements(list, groupElem.getHeader());
                GraphicManager.appendDescendantTextElements(list, groupElem.getFooter());
            }
        }
    }

    /**
     * Collects every text element in the subtree depth-first, in pre-order, starting with the node
     * itself.
     */
    private static void appendDescendantTextElements(List<IElement> list, IElement parent)
    {
        if (parent instanceof ITextElement)
            list.add(parent);
        for (IElement child : parent.getChildren())
            GraphicManager.appendDescendantTextElements(list, child);
    }

    /**
     * Ensures that this {@link GraphicManager} is containing the correct graphic
     * based on the state of the input part.
     * @param part graphic based part that needs to set the graphic.
     * @param shouldHaveImage the desired visible/hidden state of the graphic
     */
    private final void updateImage(IGraphicBasedPart part, boolean shouldHaveImage)
    {
        // Example: when the figure already has the cached proxy for this key, nothing changes.
        // When shouldHaveImage is false, newImage stays null, so the part's image is released and
        // the figure is cleared.
        synchronized (imageCache)
        {
            IGraphicBasedElement elt = part.getGraphicModel();
            IGraphicBasedFigure fig = part.getGraphicFigure();
            ImageProxy oldImage;
            ImageProxy newImage = null;
            if (shouldHaveImage)
            {
                oldImage = fig.getImageProxy();
                newImage = imageCache.getImageFromElement(elt);
                // The same proxy is already on the figure, so there is nothing to swap; returning
                // here keeps one part from being counted twice.
                if (newImage != null && newImage == oldImage)
                {
                    log("No change for: " + newImage);
                    return;
                }
                // Cache miss for this image id and document, so a new render is started.
                if (newImage == null)
                {
                    newImage = createImage(elt);
                    if (newImage == null && newImage == oldImage)
                    {
                        // the image was null, and it's already null
                        log("No change (no image) for element: " + elt);
                        return;
                    }
                }
            }
            // assert: there is a change
            // decrement the current image in all cases if there's a change.
            decrement(part);
            fig.setImageProxy(newImage);
            // A null image is never counted, so a later decrement for this part returns early.
            if (newImage != null)
            {
                increment(part);
            }
        }
    }

    /**
     * Increment the count of the part's current image
     * @param part
     */
    private void increment(IGraphicBasedPart part)
    {
        // Requires the figure to already carry the new proxy, because the counted image is read
        // back from the figure.
        synchronized (imageCache)
        {
            IGraphicBasedFigure fig = part.getGraphicFigure();
            assert fig != null;
            ImageProxy image = fig.getImageProxy();
            assert image != null;
            IGraphicBasedElement elt = part.getGraphicModel();
            assert elt != null;
            ReportDocument doc = elt.getDocument();
            partToDocMap.put(part, doc);
            Integer docCount = docToCountMap.get(doc);
            int docCountInt = 0;
            // This is the first part for this document in this viewer, so the three listeners are
            // attached here and only here.
            if (docCount != null)
                docCountInt = docCount.intValue();
            else
            {
                doc.addElementChangeListener(elementChangeListener);
                doc.addElementRemoveListener(elementRemovalListener);
                doc.addElementAddListener(elementAddListener);
            }
            docCountInt++;
            docToCountMap.put(doc, docCountInt);
            // A proxy seen for the first time is registered under the element's key with count 1;
            // otherwise its count goes up by one.
            imageCache.incrementImageCount(elt, image);
        }
    }

    /**
     * Decrement the image count in this Image Repository if appropriate.<br>
     * This method will dispose of images.
     * @param part graphic based part to remove
     */
    private void decrement(IGraphicBasedPart part)
    {
        // Returns early, leaving all counts alone, when there is no figure, no image, or the proxy
        // is already disposed.
        synchronized (imageCache)
        {
            IGraphicBasedFigure graphic = part.getGraphicFigure();
            if (graphic == null)
                return;
            ImageProxy image = graphic.getImageProxy();

            if (image == null || image.isDisposed())
                return;

            ReportDocument doc = partToDocMap.get(part);
            assert doc != null;
            partToDocMap.remove(part);
            Integer docCount = docToCountMap.get(doc);
            assert docCount != null;
            int docCountInt = docCount.intValue();
            docCountInt--;
            // This was the last counted part in the document, so the entry is dropped and the
            // listeners detached and the document stops notifying this manager.
            if (docCountInt <= 0)
            {
                docToCountMap.remove(doc);
                doc.removeElementChangeListener(elementChangeListener);
                doc.removeElementRemoveListener(elementRemovalListener);
                doc.removeElementAddListener(elementAddListener);
            }
            else
                docToCountMap.put(doc, docCountInt);

            // The figure is cleared before the count drops, because the drop may dispose the
            // proxy.
            graphic.setImageProxy(null);
            imageCache.decrementImageCount(image);
        }
    }

    /**
     * Three maps are kept in step (key to proxy, proxy to key, proxy to count), so a proxy appears
     * in all three or in none.
     */
    private static final class ImageCache
    {
        private final HashMap<Object, ImageProxy> idToImageMap = new HashMap<Object, ImageProxy>();
        private final HashMap<ImageProxy, Object> imageToIdMap = new HashMap<ImageProxy, Object>();
        private final HashMap<ImageProxy, Integer> imageCountMap = new HashMap<ImageProxy, Integer>();

        public ImageProxy getImageFromElement(IGraphicBasedElement element)
        {
            Object key = ImageCache.getId(element);
            return idToImageMap.get(key);
        }

        private void disposeImage(ImageProxy image)
        {
            imageCountMap.remove(image);
            Object id = imageToIdMap.get(image);
            idToImageMap.remove(id);
            imageToIdMap.remove(image);
            log("Disposed: " + image);
            log("Image map size: " + size());
            image.dispose();
        }

        /**
         * Unknown proxies are rejected. Reaching zero removes the proxy from all three maps and
         * disposes it. Example: a proxy shared by two parts goes from 2 to 1 and stays cached,
         * then from 1 to 0 and is disposed.
         */
        public void decrementImageCount(ImageProxy image)
        {
            Integer imageCount = imageCountMap.get(image);
            if (imageCount == null)
                throw new IllegalArgumentException();
            int imageCountInt = imageCount.intValue();
            imageCountInt--;
            log("-" + image.toString() + " count: " + imageCountInt);
            if (imageCountInt <= 0)
                disposeImage(image);
            else
                imageCountMap.put(image, Integer.valueOf(imageCountInt));

        }

        public void incrementImageCount(IGraphicBasedElement element, ImageProxy image)
        {
            Object key = ImageCache.getId(element);
            Integer imageCount = imageCountMap.get(image);
            if (imageCount == null)
            {
                idToImageMap.put(key, image);
                imageToIdMap.put(image, key);
                imageCountMap.put(image, Integer.valueOf(1));
                log("Image map size: " + size());
            }
            else
            {
                int imageCountInt = imageCount.intValue();
                imageCountInt++;
                imageCountMap.put(image, Integer.valueOf(imageCountInt));
                log("+" + image + " count: " + imageCountInt);
            }
        }

        /**
         * The key is a two-element list, and list equality and hashing compare element by element.
         * Elements with equal image ids in the same document therefore map to one proxy, while the
         * same id in another document does not.
         */
        private static final Object getId(IGraphicBasedElement element)
        {
            List<Object> key = new ArrayList<Object>();
            key.add(element.getImageId());
            key.add(element.getDocument());
            return key;
        }

        /**
         * The assert checks that the three maps stay the same size.
         */
        public int size()
        {
            int size1 = imageCountMap.size();
            int size2 = imageToIdMap.size();
            int size3 = idToImageMap.size();
            assert size1 == size2 && size2 == size3;
            return size1;
        }
    }

    private static final void log(String logString)
    {
        if (DEBUG)
            System.out.println(logString);
    }

}
