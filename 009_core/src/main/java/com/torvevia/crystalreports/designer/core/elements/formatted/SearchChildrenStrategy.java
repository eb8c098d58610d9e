package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISearchableElement;
import com.torvevia.crystalreports.designer.core.elements.SearchOptions;
import com.torvevia.crystalreports.designer.core.elements.SearchPath;

import java.util.List;

/**
 * This is the workhorse class for {@link SearchStrategy}, especially the recursive calls
 * on {@link SearchStrategy#searchForString(SearchPath, SearchOptions, String)}
 * in {@link #searchForString(SearchPath, SearchOptions, String)} and the recursive calls on
 * {@link SearchStrategy#gotoSearchHit(SearchPath)} in {@link #gotoSearchHit(SearchPath)}.
 * 
 */
class SearchChildrenStrategy implements SearchStrategy
{
    
    private final FormattedElement parent;

    SearchChildrenStrategy(FormattedElement parent)
    {
        this.parent = parent;
    }
    
    /**
     * On entry, the top of searchPath is this level's index of the previous hit, and an empty path
     * starts at 0. The search resumes at that same child, which decides whether to move past its
     * old hit. Later children see whatever path the earlier child left.
     */
    public boolean searchForString(SearchPath searchPath, SearchOptions searchOptions, String searchString)
    {
        
        int currentSearchObjectIndex = searchPath.isEmpty() ? 0 : searchPath.pop();
        
        ISearchableElement formattedObject;
        
        while((formattedObject = getNthSearchableObject(currentSearchObjectIndex)) != null)
        {
            SearchStrategy childStrategy = formattedObject.getSearchStrategy();
            // On a hit, this level's index is pushed after the child has pushed its own. The
            // outermost index therefore ends on top, which is the order gotoSearchHit pops in.
            if (childStrategy != null &&
                    childStrategy.searchForString(searchPath, searchOptions, searchString))
            {
                // We've found a target for the search string
                searchPath.push(currentSearchObjectIndex);
                return true;
            }

            postSearchChild(formattedObject);
            
            // proceed to the next object
            ++currentSearchObjectIndex;
        }
        return false;
    }
    
    /**
     * This method gets called to notify a subclass that a single child
     * did not match. This is done by the default implementation of
     * {@link #searchForString(SearchPath, SearchOptions, String)},
     * which iterates over {@link #getSearchObjectList()}.
     * @param formattedObject
     */
    protected void postSearchChild(ISearchableElement formattedObject)
    {
        // do nothing
    }
    
    /**
     * This is the objects to visit when looking for a string,
     * or when going to a {@link SearchPath}
     */
    protected List<? extends IElement> getSearchObjectList()
    {
        return parent.getChildren();
    }
    
    /**
     * An out-of-range index, including a negative one, returns null and ends the search loop. The
     * cast throws ClassCastException for a listed element that is not an ISearchableElement.
     */
    private final ISearchableElement getNthSearchableObject(int objectN)
    {
        if (objectN < 0 || objectN >= getSearchObjectList().size())
        {
            return null;
        }
        return (ISearchableElement) getSearchObjectList().get(objectN);
    }

    /**
     * Pops one index per level, in the order searchForString pushed them. An index outside the
     * list raises SearchPathNotFoundException.
     */
    public ISearchableElement gotoSearchHit(SearchPath searchHit) throws SearchPathNotFoundException
    {
        // Get the next element in the (assumed) path
        ISearchableElement child = getNthSearchableObject(searchHit.pop());
        
        if (child == null)
        {
            throw new SearchPathNotFoundException();
        }
        return child.getSearchStrategy().gotoSearchHit(searchHit);
        
    }

}
