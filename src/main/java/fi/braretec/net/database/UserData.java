/*
 * Keeps one stored record per device listing the games installed on it, held by the Database base
 * class under the name "userdata". The static methods all go through the last constructed
 * instance, so a UserData must exist before they are called. Each record's data is XML: a "g" root
 * with one child per game, holding "added", "updated", "times" and "code" attributes. updateUser
 * queues a record for a game, and updated() folds that game element into the older record's XML.
 */
package fi.braretec.net.database;

import fi.braretec.net.AssetServer;
import fi.braretec.net.FastXMLReader;
import fi.braretec.net.FastXMLReader.Element;

public class UserData extends Database{
	
	/**
	 * Set by the constructor; the static methods dereference it, so calling them before any
	 * construction throws NullPointerException.
	 */
	private static UserData self;
	
	public UserData() {
		super("userdata");
		self = this;
	}
	
	/**
	 * The payload's element name is the game and its "id" attribute is the device id; the record
	 * is queued through addToQueue rather than stored at once.
	 */
	public static void updateUser(Element payloadData){
		UserRecord r = self.new UserRecord(payloadData);
		self.addToQueue(r);
	}

	@Override
	protected Record loadFromDisk(String id, String data) {
		return new UserRecord(id, data);
	}
	
	/**
	 * Returns true only when an existing record has this game with code="true". When code is
	 * missing or false it sets code, stores the record and returns false, so a repeat call can
	 * then return true. With no record, one is created with code already true, and false is
	 * returned; a record that lacks this game falls through and returns false without storing
	 * anything.
	 */
	public static boolean deviceHasInstalledGame(String game, String id){
		UserRecord r = (UserRecord) self.getRecord(id);
		
		if(r != null){
			FastXMLReader reader = new FastXMLReader();
			// The parsed root is the "g" wrapper, so its children are the game elements.
			Element data = reader.parse(r.data);
			for (Element g : data.getChildren()){
				if(g.getName().equals(game)) {
					
					if(g.getBoolean("code", false)){
						return true;
					}else{
						g.setAttribute("code", Boolean.toString(true));
						// UserRecord(Element) takes the identifier from the "id" attribute, so it
						// must be set before constructing.
						g.setAttribute("id", r.identifier);
						UserRecord updated = self.new UserRecord(g);
						self.addRecordToMem(updated);
						return false;
					}
				}
			}
		}else{
			Element newUserData = FastXMLReader.newElement(game);
			newUserData.setAttribute("id", id).setAttribute("code", Boolean.toString(true));
			UserRecord newUser = self.new UserRecord(newUserData);
			self.newRecord(newUser);
		}
		
		return false;
	}
	
	private class UserRecord extends Record{
		
		/**
		 * xmlData is set only by the element constructor; data is the serialized XML returned by
		 * getData.
		 */
		private Element xmlData;
		private String data;
		
		/**
		 * Wraps the game element in a fresh "g" root and stamps its "added" time before
		 * serializing.
		 */
		public UserRecord(Element d) {
			super(d.getAttribute("id"));
			
			// the id is kept as the record identifier, not in the stored data
			d.setAttribute("id", "");
			
			this.xmlData = FastXMLReader.newElement("g");
			d.setAttribute("added", AssetServer.getTime());
			this.xmlData.addChild(d);
			
			data = this.xmlData.toString();
		}
		
		public UserRecord(String id, String data){
			super(id);
			
			this.data = data;
		}

		/**
		 * Finds the old game child with the same name as this record's single child (the last
		 * match wins). Example: old times="2" gives times="3", with "added" and code copied from
		 * the old child and "updated" stamped now. The old child is replaced, and the result is
		 * written into old's data rather than this record's. With no match, the new child is
		 * appended unchanged.
		 */
		@Override
		public void updated(Record old) {
			UserRecord olr = (UserRecord) old;
			
			FastXMLReader reader = new FastXMLReader();
			Element oldData = reader.parse(olr.data);
			
			Element correctGameToUpdate = null;
			for (int games  =0; games < oldData.getChildCount(); games++){
				if(oldData.getChild(games).getName().equals(xmlData.getChild(0).getName())){
					correctGameToUpdate = oldData.getChild(games);
				}
			}
			
			if(correctGameToUpdate != null){
				String added = correctGameToUpdate.getAttribute("added", "");
				boolean code = correctGameToUpdate.getBoolean("code", false);
				
				// A non-numeric "times" value makes parseInt throw NumberFormatException.
				int updated = Integer.parseInt(correctGameToUpdate.getAttribute("times", "0"));
				
				xmlData.getChild(0).setAttribute("updated", AssetServer.getTime());
				xmlData.getChild(0).setAttribute("added", added);
				xmlData.getChild(0).setAttribute("times", Integer.toString(updated+1));
				xmlData.getChild(0).setAttribute("code", Boolean.toString(code));
				
				oldData.removeChild(correctGameToUpdate);
			}
			oldData.addChild(xmlData.getChild(0));
			olr.data = oldData.toString();
			
			
		}

		@Override
		public String getData() {
			return data;
		}
		
		
	}
}
