/*
 * Parses a WordPress JSON response into Post objects that keep each post's raw content and one
 * category key. The section getters then scan that stored list and build new Post objects with a
 * formatted category name and text or media pulled out of the raw content by StringFormatter.
 * Getters for living, safety and cat-care posts sort their result by title with
 * postNameComparator. Only the constructor adds to the stored list.
 */
package com.dalberio.mycat.model;

import com.dalberio.mycat.widget.StringFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordPressPosts implements Serializable{
	
	private static final long serialVersionUID = -684465143043410278L;
	
	
	private List<Post> posts = new ArrayList<Post>();
	

	/**
	 * The "posts" array and each post's "content", "title" and "categories" are required; any
	 * missing one throws JSONException and the whole object fails to build.
	 */
	public WordPressPosts(JSONObject  response) throws JSONException {
		
		JSONArray postsArray = response.getJSONArray("posts");
  	
	    for(int i=0; i < postsArray.length(); i++){
	    	JSONObject eachPost = postsArray.getJSONObject(i);
	    	
	    	String originalContent = eachPost.getString("content");
	    	String postCategoryName = "";
	    	String postTitleString = eachPost.getString("title");
	    	
	    	JSONObject cateObject = eachPost.getJSONObject("categories");           		
	    	// The categories object is keyed by category name; names() returns null for an empty
	    	// object, which the check guards against.
	    	JSONArray categoriesArray = cateObject.names();
	    	
	    	if(categoriesArray != null){
	    		// Keeps the last key from names() that is not "public" in any case and contains an
	    		// underscore; with none, the category stays "" and no prefix filter below matches
	    		// the post.
	    		for(int k = 0; k < categoriesArray.length(); k++){
	    			String categoryKey = (categoriesArray.get(k)).toString();
	    			if(!categoryKey.equalsIgnoreCase("public")){
	    				if(categoryKey.contains("_")){
	    					postCategoryName = categoryKey;
	    				}
	    			}
	    		}
	    	}
	    	Post post = new Post(postCategoryName,originalContent);
	    	post.setTitle(postTitleString);
	    	posts.add(post);
	    }
		
		
	}
	
	
	
	/**
	 * Compares lowercased titles in ascending order; a post with a null title makes sorting throw
	 * NullPointerException.
	 */
	public static Comparator<WordPressPosts.Post> postNameComparator = new Comparator<WordPressPosts.Post>(){
        @Override
        public int compare(Post post1, Post post2) {
            
            String title1 = post1.getTitle().toLowerCase();
            String title2 = post2.getTitle().toLowerCase();
            
           //ascending order
            return title1.compareTo(title2);
        }
        
	 };
	 
	 
	 /**
	  * Copies posts whose category starts with "living", then adds a placeholder titled "keep my
	  * cat safe". Its "" arguments fill only the raw fields, so its category name and content stay
	  * null, and sorting places it among the real posts by title.
	  */
	 public List<Post> getLivingPosts(){
		 List<Post> list = new ArrayList<WordPressPosts.Post>();
		 
		 for(Post post : posts){
		    	if(post.getPostCategoryName().startsWith("living")){
		    		Post newpost = new Post();
		    		String category = StringFormatter.formatWordPressCategoryName("living-with-my-cat", post.getPostCategoryName());
		    		newpost.setCategoryName(category);
		    		newpost.setContent(post.getOriginalContent());
		    		newpost.setTitle(post.getTitle());
		    		
		    		list.add(newpost);
		    	}
		  }
		 Post placeHolder = new Post("", "");
		 placeHolder.setTitle("keep my cat safe");		 
		 list.add(placeHolder);
		 
		 Collections.sort(list, postNameComparator); 
		 return list;
	   
	 }
	 
	 /**
	  * Same filtering and sorting as getLivingPosts, with the "safety" prefix and no placeholder.
	  */
	 public List<Post> getSafetyTipsPosts(){
		 List<Post> list = new ArrayList<WordPressPosts.Post>();
		 for(Post post : posts){
		    	if(post.getPostCategoryName().startsWith("safety")){
		    		Post newpost = new Post();
		    		String category = StringFormatter.formatWordPressCategoryName("safety-tips", post.getPostCategoryName());
		    		newpost.setCategoryName(category);
		    		newpost.setContent(post.getOriginalContent());
		    		newpost.setTitle(post.getTitle());
		    		list.add(newpost);
		    	}
		  }
		 Collections.sort(list, postNameComparator); 
		 return list;
		 
	   
	 }
	 
	 
	 public List<Post> getCatcarePosts(){
		 List<Post> list = new ArrayList<WordPressPosts.Post>();
		 for(Post post : posts){
		    	if(post.getPostCategoryName().startsWith("cat-care")){
		    		Post newpost = new Post();
		    		String category = StringFormatter.formatWordPressCategoryName("cat-care", post.getPostCategoryName());
		    		newpost.setCategoryName(category);
		    		newpost.setContent(post.getOriginalContent());
		    		newpost.setTitle(post.getTitle());
		    		list.add(newpost);
		    	}
		  }
		 Collections.sort(list, postNameComparator); 
		 return list;
	   
	 }
	 
	 /**
	  * Unlike the other getters, applies no category filter: every stored post becomes a video
	  * entry, unsorted, with its category name left null.
	  */
	 public List<WordPressPosts.Post> getListOfVideoPosts(){
		 List<WordPressPosts.Post> list = new ArrayList<WordPressPosts.Post>();
		 for(WordPressPosts.Post post : posts){
			    	WordPressPosts.Post newpost = new WordPressPosts.Post();		    		
			    	
			    	newpost.setTitle(post.getTitle());
			    	newpost.setContent(StringFormatter.getVideoContent(post.getOriginalContent()));
			    	newpost.setVideoString(StringFormatter.getVideoUrl(post.getOriginalContent()));
			    	newpost.setBitmapThumbString(StringFormatter.getVideoImageUrl(post.getOriginalContent()));
			    	list.add(newpost);
			  }
		 return list;
	 }
	 
	 /**
	  * Every match overwrites the previous one, so the last matching post is returned, or null
	  * when none matches.
	  */
	 public WordPressPosts.Post getSinglePost(String keyword){
		 WordPressPosts.Post newpost = null;
		 for(WordPressPosts.Post post : posts){
			 	if(post.getPostCategoryName().startsWith(keyword)){
		    		newpost = new WordPressPosts.Post();
		    		String category = StringFormatter.formatWordPressCategoryName("", post.getPostCategoryName());
		    		newpost.setCategoryName(category);
		    		newpost.setContent(post.getOriginalContent());
		    		newpost.setTitle(post.getTitle());
		    	}
		  }
		 return newpost;
	 }
	 
	 /**
	  * Keeps every post, and takes the title from the raw content instead of the JSON title,
	  * through the one-argument category formatter.
	  */
	 public List<WordPressPosts.Post> getOffersPosts(){
		 List<WordPressPosts.Post> list = new ArrayList<WordPressPosts.Post>();
		 WordPressPosts.Post newpost;	
		
		 for(WordPressPosts.Post post : posts){
			 String originalContent = post.getOriginalContent();
			 String category = StringFormatter.formatWordPressCategoryName(post.getPostCategoryName());
			 String postTitle = StringFormatter.getPostTitle(originalContent);
			 String postContent = StringFormatter.getPostContent(originalContent);
			 String imageLogoUrl = StringFormatter.getLogoImageUrl(originalContent);
			 String imageThumbUrl = StringFormatter.getThumbnailImageUrl(originalContent);
			 String imageHeroUrl = StringFormatter.getHeroImageUrl(originalContent);
			 
			 
			 newpost = new WordPressPosts.Post(postTitle, postContent, category, imageLogoUrl, imageThumbUrl, imageHeroUrl);			 
			 list.add(newpost);
		  }
		 return list;
	 }
	 
	 public int size(){
		 return posts.size();
	 }
	 
	 /**
	  * Returns the stored raw Post itself, whose display fields may be null; an index outside 0 to
	  * size()-1 throws IndexOutOfBoundsException.
	  */
	 public Post getPost(final int index){
		 return posts.get(index);
	 }
	 
	 /**
	  * An inner, non-static class, so each Post keeps a reference to its enclosing WordPressPosts,
	  * and serializing a Post also serializes that whole object.
	  */
	 public class Post implements Serializable {
		
		private static final long serialVersionUID = 8145544768988420977L;
		private String categoryName;
		private String content;
		private String title;
		private String originalContent;
		private String postCategoryName;
		
		private String bitmapLogoString;
		private String bitmapThumbString;
		private String bitmapHeroString;
		
		private String videoString;
		
		private int imageSource;
		
		public Post() {
			
		}
		

		/**
		 * Sets only the raw fields that the getters read from; title, content and category name
		 * stay null until set.
		 */
		public Post(final String postCategoryName, final String originalContent) {
			setPostCategoryName(postCategoryName);
			setOriginalContent(originalContent);
		}
		
		/**
		 * Sets only the display fields used by offer posts; the raw content and category key stay
		 * null.
		 */
		public Post(final String title, 
					final String content, 
					final String categoryName,
					final String bitmapLogoString,
					final String bitmapThumbString,
					final String bitmapHeroString
					) {
			setTitle(title);
	    	setContent(content);
	    	setCategoryName(categoryName);
	    	setBitmapLogoString(bitmapLogoString);
	    	setBitmapThumbString(bitmapThumbString);
	    	setBitmapHeroString(bitmapHeroString);
	    	
		}
		
		public String getCategoryName() {
			return categoryName;
		}
		public void setCategoryName(String categoryName) {
			this.categoryName = categoryName;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		
		public String getBitmapLogoString() {
			return bitmapLogoString;
		}

		public void setBitmapLogoString(String bitmapLogoString) {
			this.bitmapLogoString = bitmapLogoString;
		}

		public String getBitmapThumbString() {
			return bitmapThumbString;
		}

		public void setBitmapThumbString(String bitmapThumbString) {
			this.bitmapThumbString = bitmapThumbString;
		}

		public String getBitmapHeroString() {
			return bitmapHeroString;
		}

		public void setBitmapHeroString(String bitmapHeroString) {
			this.bitmapHeroString = bitmapHeroString;
		}

		public int getImageSource() {
			return imageSource;
		}

		public void setImageSource(int imageSource) {
			this.imageSource = imageSource;
		}

		public String getOriginalContent() {
			return originalContent;
		}

		public void setOriginalContent(String originalContent) {
			this.originalContent = originalContent;
		}
		public String getPostCategoryName() {
			return postCategoryName;
		}
		public void setPostCategoryName(String postCategoryName) {
			this.postCategoryName = postCategoryName;
		}

		public String getVideoString() {
			return videoString;
		}

		public void setVideoString(String videoString) {
			this.videoString = videoString;
		}
	}

}
