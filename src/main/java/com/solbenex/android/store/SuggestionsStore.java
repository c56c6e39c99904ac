package com.solbenex.android.store;

import com.solbenex.android.model.suggestions.Suggestions;

import java.util.HashSet;
import java.util.Set;

import org.obtebex.android.persistence.AbstractObjectStore;
import org.obtebex.android.persistence.ColumnDefintion;
import org.obtebex.android.persistence.ColumnType;

/**
 * Same single-key layout as StreamsStore, under the Stores.SUGGESTIONS column.
 */
public class SuggestionsStore extends AbstractObjectStore<Suggestions> {
    
    private static SuggestionsStore myself;
    /**
     * Same key string as StreamsStore's. The two stores use separate databases, so the keys do not
     * collide.
     */
    private static final String PRIMARY_SUGGESTIONS = "primaryStream";
    
    /**
     * Instances are obtained through {@link #instance()}.
     *
     * @param keyNames
     */
    protected SuggestionsStore(Set<ColumnDefintion> keyNames) {
        super(keyNames);
    }
    
    public static SuggestionsStore instance() {
        if(myself == null) {
            final Set<ColumnDefintion> keyNames = new HashSet<ColumnDefintion>();
            keyNames.add(new ColumnDefintion(Stores.SUGGESTIONS, ColumnType.BLOB) );
            
            myself = new SuggestionsStore(keyNames);
        }
        
        return myself;
    }
    
    /**
     * Gets the name of the database that stores the persisted information.
     *
     * @return The database name
     */
    @Override
    protected String getDatabaseName() {
        // Derived from the class name, so renaming the class loses access to stored suggestions.
        return SuggestionsStore.class.getSimpleName();
    }
    
    /**
     * Gets the current version of the database.
     *
     * @return The version of the database
     */
    @Override
    protected int getDatabaseVersion() {
        return 1;
    }
    
    public void persistSuggestions(Suggestions suggestions) {
        // Overwrites the single stored Suggestions object. Unlike StreamsStore's methods, this is
        // not synchronized.
        super.persist(Stores.SUGGESTIONS, PRIMARY_SUGGESTIONS, suggestions);
    }
    
    public Suggestions loadSuggestions() {
        return super.get(Stores.SUGGESTIONS, PRIMARY_SUGGESTIONS);
    }
    
}
