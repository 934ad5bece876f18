/*
 * A directory entry with a name, a subtitle and a last message, plus thirteen Room slots, one for
 * each kind of room, each with its own getter and setter. Every slot is independent and starts
 * null, so a getter returns null for any room kind that was never set.
 */
package cy.axiasoft.android.r360.core.model;

public class RoomDirectory extends Entity {
    /**
     * These fields are package-private, so code in the same package can read or write them without
     * the accessors.
     */
    String name, subtitle, lastMessage;
    Room officialRoom, expertsRoom, transferRoom, teamRoom, playersChatRoom, adsRoom, historyRoom,
            chatRoom, newsRoom, linksRoom, bettingRoom, forumRoom, generalFootballRoom;

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Room getAdsRoom() {
        return adsRoom;
    }

    public Room getBettingRoom() {
        return bettingRoom;
    }

    public Room getChatRoom() {
        return chatRoom;
    }

    public Room getExpertsRoom() {
        return expertsRoom;
    }

    public Room getForumRoom() {
        return forumRoom;
    }

    public Room getGeneralFootballRoom() {
        return generalFootballRoom;
    }

    public Room getHistoryRoom() {
        return historyRoom;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public Room getLinksRoom() {
        return linksRoom;
    }

    public Room getNewsRoom() {
        return newsRoom;
    }

    public Room getOfficialRoom() {
        return officialRoom;
    }

    public void setAdsRoom(Room adsRoom) {
        this.adsRoom = adsRoom;
    }

    public void setBettingRoom(Room bettingRoom) {
        this.bettingRoom = bettingRoom;
    }

    public void setChatRoom(Room chatRoom) {
        this.chatRoom = chatRoom;
    }

    public void setExpertsRoom(Room expertsRoom) {
        this.expertsRoom = expertsRoom;
    }

    /**
     * Writes forumRoom, which getForumRoom reads back; unlike the other room setters, this
     * setter's name drops the Room suffix.
     */
    public void setForum(Room forum) {
        this.forumRoom = forum;
    }

    public void setGeneralFootballRoom(Room generalFootballRoom) {
        this.generalFootballRoom = generalFootballRoom;
    }

    public void setHistoryRoom(Room historyRoom) {
        this.historyRoom = historyRoom;
    }

    public void setLinksRoom(Room linksRoom) {
        this.linksRoom = linksRoom;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewsRoom(Room newsRoom) {
        this.newsRoom = newsRoom;
    }

    public void setOfficialRoom(Room officialRoom) {
        this.officialRoom = officialRoom;
    }

    public void setPlayersChatRoom(Room playersChatRoom) {
        this.playersChatRoom = playersChatRoom;
    }

    public void setTeamRoom(Room teamRoom) {
        this.teamRoom = teamRoom;
    }

    public void setTransferRoom(Room transferRoom) {
        this.transferRoom = transferRoom;
    }

    public Room getPlayersChatRoom() {
        return playersChatRoom;
    }

    public Room getTeamRoom() {
        return teamRoom;
    }

    public Room getTransferRoom() {
        return transferRoom;
    }
}
