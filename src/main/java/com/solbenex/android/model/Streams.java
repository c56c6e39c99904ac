/*
 * Persisted container for the stream lists, favorites, top-ten sources and topics, shared articles
 * and two last-updated times. Each collection getter creates an empty collection on first read and
 * keeps it, so callers never get null and can add to the returned object in place. Setters replace
 * the stored collection, and a null that was set is replaced by a fresh empty one on the next get.
 */
package com.solbenex.android.model;

import java.io.Serializable;
import java.util.Date;
import java.util.TreeSet;

import org.obtebex.mobile.persistence.PersistableVector;
import org.obtebex.mobile.rt.persistence.Persistable;

public class Streams implements Persistable, Serializable {

	private PersistableVector favoriteArticles;
	
	private PersistableVector favoriteStreams;
	
	/**
	 * Not lazily created, so it stays null until setFeaturedLastUpdatedTime is called.
	 */
	private Date featuredLastUpdatedTime;
	
	private PersistableVector featuredStreams;
	
	private PersistableVector gridStreams;
	
	/**
	 * A TreeSet, so its ordering and duplicate checks come from Message.compareTo, not from equals
	 * or hashCode.
	 */
	private TreeSet<Message> sharedArticles;
	
	private PersistableVector streams;
	
	/**
	 * Like the featured time, this is null until it is set.
	 */
	private Date topTenLastUpdatedTime;
	
	private PersistableVector topTenSources;
	
	private PersistableVector topTenTopics;

	public void setTopTenLastUpdatedTime(Date topTenLastUpdatedTime){
		this.topTenLastUpdatedTime = topTenLastUpdatedTime;
	}
	
	public Date getTopTenLastUpdatedTime(){
		return topTenLastUpdatedTime;
	}

	public void setTopTenSources(PersistableVector topTenSources) {
		this.topTenSources = topTenSources;
	}

	public PersistableVector getTopTenSources() {
		// The new empty vector is stored, so later reads return the same object.
		if(topTenSources == null){
			topTenSources = new PersistableVector();
		}
		return topTenSources;
	}

	public void setTopTenTopics(PersistableVector topTenTopics) {
		this.topTenTopics = topTenTopics;
	}

	public PersistableVector getTopTenTopics() {
		if(topTenTopics == null){
			topTenTopics = new PersistableVector();
		}
		return topTenTopics;
	}

	public void setFavoriteArticles(PersistableVector favoriteArticles) {
		this.favoriteArticles = favoriteArticles;
	}

	public PersistableVector getFavoriteArticles() {
		if(favoriteArticles == null){
			favoriteArticles = new PersistableVector();
		}
		return favoriteArticles;
	}

	public void setFavoriteStreams(PersistableVector favoriteStreams) {
		this.favoriteStreams = favoriteStreams;
	}

	public PersistableVector getFavoriteStreams() {
		if(favoriteStreams == null){
			favoriteStreams = new PersistableVector();
		}
		return favoriteStreams;
	}

	public void setStreams(PersistableVector streams) {
		this.streams = streams;
	}

	public PersistableVector getStreams() {
		// This holds the main list and, like the other vectors here, is never returned as null.
		if(streams == null){
			streams = new PersistableVector();
		}
		return streams;
	}

	public void setFeaturedStreams(PersistableVector featuredStreams) {
		this.featuredStreams = featuredStreams;
	}

	public PersistableVector getFeaturedStreams() {
		if(featuredStreams == null){
			featuredStreams = new PersistableVector();
		}
		return featuredStreams;
	}

	public void setGridStreams(PersistableVector gridStreams) {
		this.gridStreams = gridStreams;
	}

	public PersistableVector getGridStreams() {
		if(gridStreams == null){
			gridStreams = new PersistableVector();
		}
		return gridStreams;
	}

	public void setFeaturedLastUpdatedTime(Date featuredLastUpdatedTime){
		this.featuredLastUpdatedTime = featuredLastUpdatedTime;
	}
	
	public Date getFeaturedLastUpdatedTime(){
		return featuredLastUpdatedTime;
	}

	/**
	 * A set built with its own comparator keeps that ordering instead.
	 */
	public void setSharedArticles(TreeSet<Message> sharedArticles) {
		this.sharedArticles = sharedArticles;
	}

	/**
	 * Ordered by Message.compareTo, so newest comes first and the same article is kept once.
	 */
	public TreeSet<Message> getSharedArticles() {
		if(sharedArticles == null){
			sharedArticles= new TreeSet<Message>();
		}
		return sharedArticles;
	}
}
