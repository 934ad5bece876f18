/*
 * Holds a team's descriptive fields, flags and follower counts, plus a fixed set of typed room
 * slots, and answers lookups and membership questions about those rooms. Each room kind can be
 * overridden per language through the RoomDirectory entries in supportedLanguages. The
 * language-aware getters scan those entries for one whose getLastMessage() equals the requested
 * language, ignoring case, and fall back to the base field when none matches. Passing null as the
 * language skips that scan, so getExcludeGroupsString, hasGroupId and the isTeam checks read the
 * base rooms through the getters first and then walk every directory themselves. Subclasses supply
 * the name, country, id and league answers through the abstract methods.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.List;

import org.json.JSONObject;

/**
 * Concrete subclasses must implement getName, getCountry, getAvailebleId and hasExternalLeagueId.
 * nameEquals goes through getName(), while containsChars reads the name field directly. A subclass
 * whose getName() takes its value from elsewhere can therefore match in one method and not in the
 * other.
 */
public abstract class BaseTeam extends Entity {
    protected String                name;
    protected String                joinCode;
    /**
     * Private so that every write passes through a setter that adds a fixed absolute prefix to
     * values beginning with the known media host. getExternalImageUrl applies the same rule again
     * on read.
     */
    private String                  externalImageUrl;
    protected String                country;
    /**
     * Base forum room. getForum returns this field whatever language it is given, so a directory's
     * forum room is never chosen by the getter. Directory forum rooms are still matched by id in
     * hasGroupId, isTeamForum and isTeamMainForum.
     */
    protected Room                  forum;
    protected Room                  adsRoom;
    protected Room                  expertsRoom;
    protected Room                  historyRoom;
    protected Room                  linksRoom;
    protected Room                  officialRoom;
    protected Room                  teamRoom;
    protected Room                  newsRoom;
    protected Room                  chatRoom;
    protected Room                  generalFootballRoom;
    protected Room                  bettingRoom;
    protected Room                  playersChatRoom;
    protected Room                  transferRoom;
    protected Member                manager;
    /**
     * keepLastLanding and notificationsEnabled are set to false explicitly; main, selected and
     * follows also start false because that is Java's default for boolean fields.
     */
    protected boolean               main, selected, follows, keepLastLanding = false, notificationsEnabled = false;
    /**
     * Package-private counters that start at 0. They are only read and written through their plain
     * getters and setters.
     */
    int                             followerCount, mainFollowerCount;
    protected String                teamLanding;
    protected String                nameOriginal;
    protected String                searchField;
    protected String                nickname;
    protected String                logoPrev;
    protected MediaFile             logoFile;
    /**
     * Per-language room overrides. The list may be null or empty, and every reader checks both
     * before looping, so either state means that only the base room fields apply.
     */
    List<RoomDirectory>             supportedLanguages;

    /**
     * Case-insensitive substring search over name, country, nameOriginal, nickname and searchField
     * joined into one string. A null, empty or whitespace-only query matches every team.
     */
    public boolean containsChars(String query) {
        if (query != null
                && query.trim().length() > 0) {
            // Each present field is prefixed by a single space, so the joined text always starts
            // with a space when at least one field is set. Null fields are skipped without leaving
            // an extra space.
            String searchText = "";
            if (name != null) {
                searchText = " " + name;
            }
            if (country != null) {
                searchText += " " + country;
            }
            if (nameOriginal != null) {
                searchText += " " + nameOriginal;
            }
            if (nickname != null) {
                searchText += " " + nickname;
            }
            if (searchField != null) {
                searchText += " " + searchField;
            }
            // The query is lower-cased but not trimmed, so surrounding spaces count. With name
            // "Real" and country "Spain", the text is " real spain": "l sp" matches across the two
            // fields, and " real" matches because of the leading space.
            return searchText.toLowerCase().contains(query.toLowerCase());
        } else {
            // An empty or blank query counts as a match, so callers that filter a list with this
            // method keep every team until real text is typed.
            return true;
        }
    }

    public abstract Long getAvailebleId();

    /**
     * Template for every language-aware room getter below except getForum and getLinksRoom. It
     * returns the ads room of the first directory whose getLastMessage() equals the language,
     * ignoring case, and otherwise falls back to the base adsRoom field, which may itself be null.
     */
    public Room getAdsRoom(String language) {
        Room retrieved_room = null;

        // A null language, or no directories at all, skips the scan. This is the path that
        // getExcludeGroupsString and hasGroupId take when they pass null.
        if (language != null
                && supportedLanguages != null
                && supportedLanguages.size() > 0) {
            for (RoomDirectory directory :
                    supportedLanguages) {
                // A directory with the right language but no ads room does not end the search; a
                // later directory with the same key can still supply one. With directories [en: no
                // ads room, EN: ads room 7], asking for "en" returns room 7.
                if (directory.getLastMessage() != null
                        && directory.getLastMessage().equalsIgnoreCase(language)
                        && directory.getAdsRoom() != null) {
                    retrieved_room = directory.getAdsRoom();
                    break;
                }
            }
        }

        // The base field is returned only when no matching directory had this room kind.
        if (retrieved_room != null) {
            return retrieved_room;
        } else {
            return adsRoom;
        }
    }

    /**
     * Language lookup for the betting room, following the same scan and fallback as getAdsRoom:
     * the first directory matching the language that has a betting room, otherwise the base
     * bettingRoom.
     */
    public Room getBettingRoom(String language) {
        Room retrieved_room = null;

        if (language != null
                && supportedLanguages != null
                && supportedLanguages.size() > 0) {
            for (RoomDirectory directory :
                    supportedLanguages) {
                if (directory.getLastMessage() != null
                        && directory.getLastMessage().equalsIgnoreCase(language)
                        && directory.getBettingRoom() != null) {
                    retrieved_room = directory.getBettingRoom();
                    break;
                }
            }
        }

        if (retrieved_room != null) {
            return retrieved_room;
        } else {
            return bettingRoom;
        }
    }

    /**
     * Language lookup for the chat room. It uses the same first-match-then-base-field rule, so
     * after replaceTeamChatRoom swaps instances, this getter returns the replacement object.
     */
    public Room getChatRoom(String language) {
        Room retrieved_room = null;

        if (language != null
                && supportedLanguages != null
                && supportedLanguages.size() > 0) {
            for (RoomDirectory directory :
                    supportedLanguages) {
                if (directory.getLastMessage() != null
                        && directory.getLastMessage().equalsIgnoreCase(language)
                        && directory.getChatRoom() != null) {
                    retrieved_room = directory.getChatRoom();
                    break;
                }
            }
        }

        if (retrieved_room != null) {
            return retrieved_room;
        } else {
            return chatRoom;
        }
    }

    /**
     * Left to subclasses. containsChars reads the protected country field directly rather than
     * calling this method.
     */
    public abstract String getCountry();

    /**
     * Builds a query-string fragment with one "&excludeGroupId=<id>" pair for every non-null room.
     * The 13 base rooms come first, in a fixed order, followed by the 13 room kinds of each
     * directory in list order.
     */
    public String getExcludeGroupsString() {
        String exclude = "";

        // Each getter is called with null, so it returns only the base field; directory rooms are
        // added by the loop below. Each getter is called twice, once for the null check and once
        // to read the id.
        if (getForum(null) != null) {
            exclude = "&excludeGroupId=" + getForum(null).getId();
        }
        if (getLinksRoom(null) != null) {
            exclude += "&excludeGroupId=" + getLinksRoom(null).getId();
        }
        if (getNewsRoom(null) != null) {
            exclude += "&excludeGroupId=" + getNewsRoom(null).getId();
        }
        if (getOfficialRoom(null) != null) {
            exclude += "&excludeGroupId=" + getOfficialRoom(null).getId();
        }
        if (getTeamRoom(null) != null) {
            exclude += "&excludeGroupId=" + getTeamRoom(null).getId();
        }
        if (getAdsRoom(null) != null) {
            exclude += "&excludeGroupId=" + getAdsRoom(null).getId();
        }
        if (getExpertsRoom(null) != null) {
            exclude += "&excludeGroupId=" + getExpertsRoom(null).getId();
        }
        if (getGeneralFootballRoom(null) != null) {
            exclude += "&excludeGroupId=" + getGeneralFootballRoom(null).getId();
        }
        if (getBettingRoom(null) != null) {
            exclude += "&excludeGroupId=" + getBettingRoom(null).getId();
        }
        if (getPlayersChatRoom(null) != null) {
            exclude += "&excludeGroupId=" + getPlayersChatRoom(null).getId();
        }
        if (getHistoryRoom(null) != null) {
            exclude += "&excludeGroupId=" + getHistoryRoom(null).getId();
        }
        if (getTransferRoom(null) != null) {
            exclude += "&excludeGroupId=" + getTransferRoom(null).getId();
        }
        if (getChatRoom(null) != null) {
            exclude += "&excludeGroupId=" + getChatRoom(null).getId();
        }
        // Ids are not de-duplicated. A room present both as a base field and in a directory
        // appears twice: with forum id 5 and one directory whose news room is 9 and whose forum is
        // also 5, the result is "&excludeGroupId=5&excludeGroupId=5&excludeGroupId=9".
        if (supportedLanguages != null
                && supportedLanguages.size() > 0) {
            for (RoomDirectory directory :
                    supportedLanguages) {
                if (directory.getForumRoom() != null) {
                    exclude += "&excludeGroupId=" + directory.getForumRoom().getId();
                }
                if (directory.getLinksRoom() != null) {
                    exclude += "&excludeGroupId=" + directory.getLinksRoom().getId();
                }
                if (directory.getNewsRoom() != null) {
                    exclude += "&excludeGroupId=" + directory.getNewsRoom().getId();
                }
                if (directory.getOfficialRoom() != null) {
                    exclude += "&excludeGroupId=" + directory.getOfficialRoom().getId();
                }
                if (directory.getTeamRoom() != null) {
                    exclude += "&excludeGroupId=" + directory.getTeamRoom().getId();
                }
                if (directory.getAdsRoom() != null) {
                    exclude += "&excludeGroupId=" + directory.getAdsRoom().getId();
                }
                if (directory.getExpertsRoom() != null) {
                    exclude += "&excludeGroupId=" + directory.getExpertsRoom().getId();
                }
                if (directory.getGeneralFootballRoom() != null) {
                    exclude += "&excludeGroupId=" + directory.getGeneralFootballRoom().getId();
                }
                if (directory.getBettingRoom() != null) {
                    exclude += "&excludeGroupId=" + directory.getBettingRoom().getId();
                }
                if (directory.getPlayersChatRoom() != null) {
                    exclude += "&excludeGroupId=" + directory.getPlayersChatRoom().getId();
                }
                if (directory.getHistoryRoom() != null) {
                    exclude += "&excludeGroupId=" + directory.getHistoryRoom().getId();
                }
                if (directory.getTransferRoom() != null) {
                    exclude += "&excludeGroupId=" + directory.getTransferRoom().getId();
                }
                if (directory.getChatRoom() != null) {
                    exclude += "&excludeGroupId=" + directory.getChatRoom().getId();
                }
            }
        }

        // Returns an empty string, not null, when the team has no rooms at all, so callers can
        // append the result unconditionally.
        return exclude;
    }

    /**
     * Language lookup for the experts room, using the same scan and fallback as getAdsRoom.
     */
    public Room getExpertsRoom(String language) {
        Room retrieved_room = null;

        if (language != null
                && supportedLanguages != null
                && supportedLanguages.size() > 0) {
            for (RoomDirectory directory :
                    supportedLanguages) {
                if (directory.getLastMessage() != null
                        && directory.getLastMessage().equalsIgnoreCase(language)
                        && directory.getExpertsRoom() != null) {
                    retrieved_room = directory.getExpertsRoom();
                    break;
                }
            }
        }

        if (retrieved_room != null) {
            return retrieved_room;
        } else {
            return expertsRoom;
        }
    }

    /**
     * This getter can write to the field. A stored value that still begins with the media host
     * gets the absolute prefix and is saved back. The prefixed value no longer begins with the
     * host, so repeated calls add the prefix at most once.
     */
    public String getExternalImageUrl() {
        if (externalImageUrl != null
                && externalImageUrl.startsWith("static2.media-cdn.example")) {
            externalImageUrl = "https://s3.us-west-1.amazonaws.com/" + externalImageUrl;
        }
        return externalImageUrl;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    /**
     * The language argument is ignored and the base forum is always returned. Per-language forum
     * rooms are reachable only through the directories themselves.
     */
    public Room getForum(String language) {
        return forum;
    }

    /**
     * Language lookup for the general football room, using the same first-match rule with the base
     * field as the fallback.
     */
    public Room getGeneralFootballRoom(String language) {
        Room retrieved_room = null;

        if (language != null
                && supportedLanguages != null
                && supportedLanguages.size() > 0) {
            for (RoomDirectory directory :
                    supportedLanguages) {
                if (directory.getLastMessage() != null
                        && directory.getLastMessage().equalsIgnoreCase(language)
                        && directory.getGeneralFootballRoom() != null) {
                    retrieved_room = directory.getGeneralFootballRoom();
                    break;
                }
            }
        }

        if (retrieved_room != null) {
            return retrieved_room;
        } else {
            return generalFootballRoom;
        }
    }

    /**
     * Language lookup for the history room, using the same first-match rule with the base field as
     * the fallback.
     */
    public Room getHistoryRoom(String language) {
        Room retrieved_room = null;

        if (language != null
                && supportedLanguages != null
                && supportedLanguages.size() > 0) {
            for (RoomDirectory directory :
                    supportedLanguages) {
                if (directory.getLastMessage() != null
                        && directory.getLastMessage().equalsIgnoreCase(language)
                        && directory.getHistoryRoom() != null) {
                    retrieved_room = directory.getHistoryRoom();
                    break;
                }
            }
        }

        if (retrieved_room != null) {
            return retrieved_room;
        } else {
            return historyRoom;
        }
    }

    public String getJoinCode() {
        return joinCode;
    }

    /**
     * Like getForum, this ignores the language and returns only the base links room.
     * isTeamLinksRoom still matches per-language links rooms by id.
     */
    public Room getLinksRoom(String language) {
        return linksRoom;
    }

    public MediaFile getLogoFile() {
        return logoFile;
    }

    public String getLogoPrev() {
        return logoPrev;
    }

    public int getMainFollowerCount() {
        return mainFollowerCount;
    }

    public Member getManager() {
        return manager;
    }

    /**
     * Returns getLinksRoom(null), which is always the base linksRoom field. Setting the links room
     * therefore changes this result too.
     */
    public Room getNFTsOfficialRoom() {
        return getLinksRoom(null);
    }

    /**
     * Subclasses decide where the name comes from; nameEquals compares against this value rather
     * than against the name field.
     */
    public abstract String getName();

    /**
     * get original name field
     *
     * @return name original
     */
    public String getNameOriginal() {
        return nameOriginal;
    }

    /**
     * Language lookup for the news room, using the same first-match rule with the base field as
     * the fallback.
     */
    public Room getNewsRoom(String language) {
        Room retrieved_room = null;

        if (language != null
                && supportedLanguages != null
                && supportedLanguages.size() > 0) {
            for (RoomDirectory directory :
                    supportedLanguages) {
                if (directory.getLastMessage() != null
                        && directory.getLastMessage().equalsIgnoreCase(language)
                        && directory.getNewsRoom() != null) {
                    retrieved_room = directory.getNewsRoom();
                    break;
                }
            }
        }

        if (retrieved_room != null) {
            return retrieved_room;
        } else {
            return newsRoom;
        }
    }

    /**
     * nickname field
     *
     * @return nickname
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * Language lookup for the official room, using the same first-match rule with the base field
     * as the fallback.
     */
    public Room getOfficialRoom(String language) {
        Room retrieved_room = null;

        if (language != null
                && supportedLanguages != null
                && supportedLanguages.size() > 0) {
            for (RoomDirectory directory :
                    supportedLanguages) {
                if (directory.getLastMessage() != null
                        && directory.getLastMessage().equalsIgnoreCase(language)
                        && directory.getOfficialRoom() != null) {
                    retrieved_room = directory.getOfficialRoom();
                    break;
                }
            }
        }

        if (retrieved_room != null) {
            return retrieved_room;
        } else {
            return officialRoom;
        }
    }

    public abstract boolean hasExternalLeagueId();

    /**
     * Language lookup for the players chat room, using the same first-match rule with the base
     * field as the fallback.
     */
    public Room getPlayersChatRoom(String language) {
        Room retrieved_room = null;

        if (language != null
                && supportedLanguages != null
                && supportedLanguages.size() > 0) {
            for (RoomDirectory directory :
                    supportedLanguages) {
                if (directory.getLastMessage() != null
                        && directory.getLastMessage().equalsIgnoreCase(language)
                        && directory.getPlayersChatRoom() != null) {
                    retrieved_room = directory.getPlayersChatRoom();
                    break;
                }
            }
        }

        if (retrieved_room != null) {
            return retrieved_room;
        } else {
            return playersChatRoom;
        }
    }

    public String getSearchField() {
        return searchField;
    }

    public List<RoomDirectory> getSupportedLanguages() {
        return supportedLanguages;
    }

    public String getTeamLanding() {
        return teamLanding;
    }

    /**
     * Language lookup for the team room. isTeamHubRoom matches against this room kind.
     */
    public Room getTeamRoom(String language) {
        Room retrieved_room = null;

        if (language != null
                && supportedLanguages != null
                && supportedLanguages.size() > 0) {
            for (RoomDirectory directory :
                    supportedLanguages) {
                if (directory.getLastMessage() != null
                        && directory.getLastMessage().equalsIgnoreCase(language)
                        && directory.getTeamRoom() != null) {
                    retrieved_room = directory.getTeamRoom();
                    break;
                }
            }
        }

        if (retrieved_room != null) {
            return retrieved_room;
        } else {
            return teamRoom;
        }
    }

    /**
     * Language lookup for the transfer room, using the same first-match rule with the base field
     * as the fallback.
     */
    public Room getTransferRoom(String language) {
        Room retrieved_room = null;

        if (language != null
                && supportedLanguages != null
                && supportedLanguages.size() > 0) {
            for (RoomDirectory directory :
                    supportedLanguages) {
                if (directory.getLastMessage() != null
                        && directory.getLastMessage().equalsIgnoreCase(language)
                        && directory.getTransferRoom() != null) {
                    retrieved_room = directory.getTransferRoom();
                    break;
                }
            }
        }

        if (retrieved_room != null) {
            return retrieved_room;
        } else {
            return transferRoom;
        }
    }

    /**
     * True when the id equals the id of any of the 13 base rooms or of any room held by any
     * directory. A null id always yields false. Comparison uses Long.equals, so boxed ids compare
     * by value and not by identity.
     */
    public boolean hasGroupId(Long group_id) {
        if (group_id == null) {
            return false;
        } else {
            // The base rooms are tested first, in the same order as in getExcludeGroupsString. The
            // chain returns on the first hit, so the directories are scanned only when no base
            // room matched.
            if (getForum(null) != null &&
                    group_id.equals(getForum(null).getId())) {
                return true;
            } else if (getLinksRoom(null) != null &&
                    group_id.equals(getLinksRoom(null).getId())) {
                return true;
            } else if (getNewsRoom(null) != null &&
                    group_id.equals(getNewsRoom(null).getId())) {
                return true;
            } else if (getOfficialRoom(null) != null &&
                    group_id.equals(getOfficialRoom(null).getId())) {
                return true;
            } else if (getTeamRoom(null) != null &&
                    group_id.equals(getTeamRoom(null).getId())) {
                return true;
            } else if (getAdsRoom(null) != null &&
                    group_id.equals(getAdsRoom(null).getId())) {
                return true;
            } else if (getExpertsRoom(null) != null &&
                    group_id.equals(getExpertsRoom(null).getId())) {
                return true;
            } else if (getGeneralFootballRoom(null) != null &&
                    group_id.equals(getGeneralFootballRoom(null).getId())) {
                return true;
            } else if (getBettingRoom(null) != null &&
                    group_id.equals(getBettingRoom(null).getId())) {
                return true;
            } else if (getPlayersChatRoom(null) != null &&
                    group_id.equals(getPlayersChatRoom(null).getId())) {
                return true;
            } else if (getHistoryRoom(null) != null &&
                    group_id.equals(getHistoryRoom(null).getId())) {
                return true;
            } else if (getTransferRoom(null) != null &&
                    group_id.equals(getTransferRoom(null).getId())) {
                return true;
            } else if (getChatRoom(null) != null &&
                    group_id.equals(getChatRoom(null).getId())) {
                return true;
            } else if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                // Every directory is checked in turn, and within each one, every room kind. A
                // directory with no matching room simply lets the loop continue to the next entry.
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getForumRoom() != null &&
                            group_id.equals(directory.getForumRoom().getId())) {
                        return true;
                    } else if (directory.getLinksRoom() != null &&
                            group_id.equals(directory.getLinksRoom().getId())) {
                        return true;
                    } else if (directory.getNewsRoom() != null &&
                            group_id.equals(directory.getNewsRoom().getId())) {
                        return true;
                    } else if (directory.getOfficialRoom() != null &&
                            group_id.equals(directory.getOfficialRoom().getId())) {
                        return true;
                    } else if (directory.getTeamRoom() != null &&
                            group_id.equals(directory.getTeamRoom().getId())) {
                        return true;
                    } else if (directory.getAdsRoom() != null &&
                            group_id.equals(directory.getAdsRoom().getId())) {
                        return true;
                    } else if (directory.getExpertsRoom() != null &&
                            group_id.equals(directory.getExpertsRoom().getId())) {
                        return true;
                    } else if (directory.getGeneralFootballRoom() != null &&
                            group_id.equals(directory.getGeneralFootballRoom().getId())) {
                        return true;
                    } else if (directory.getBettingRoom() != null &&
                            group_id.equals(directory.getBettingRoom().getId())) {
                        return true;
                    } else if (directory.getPlayersChatRoom() != null &&
                            group_id.equals(directory.getPlayersChatRoom().getId())) {
                        return true;
                    } else if (directory.getHistoryRoom() != null &&
                            group_id.equals(directory.getHistoryRoom().getId())) {
                        return true;
                    } else if (directory.getTransferRoom() != null &&
                            group_id.equals(directory.getTransferRoom().getId())) {
                        return true;
                    } else if (directory.getChatRoom() != null &&
                            group_id.equals(directory.getChatRoom().getId())) {
                        return true;
                    }
                }
            }
        }
        // Reached when the id is non-null but no base or directory room carries it, including the
        // case where every room is null.
        return false;
    }

    public boolean isFollows() {
        return follows;
    }

    public boolean isKeepLastLanding() {
        return keepLastLanding;
    }

    public boolean isMain() {
        return main;
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Template for the single-kind checks below. The id must match the base room of that kind or
     * the same kind in any directory. A null id returns false before any room is read.
     */
    public boolean isTeamBettingRoom(Long room_id) {
        if (room_id == null) {
            return false;
        } else {
            // getBettingRoom(null) yields the base field only; the loop then covers every
            // per-language betting room, not just the one for the current language.
            if (getBettingRoom(null) != null &&
                    room_id.equals(getBettingRoom(null).getId())) {
                return true;
            } else if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getBettingRoom() != null &&
                            room_id.equals(directory.getBettingRoom().getId())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Same two-step match as isTeamBettingRoom, applied to chat rooms: the base chatRoom first,
     * then the chat room of each directory.
     */
    public boolean isTeamChatRoom(Long room_id) {
        if (room_id == null) {
            return false;
        } else {
            if (getChatRoom(null) != null &&
                    room_id.equals(getChatRoom(null).getId())) {
                return true;
            } else if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getChatRoom() != null &&
                            room_id.equals(directory.getChatRoom().getId())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Same two-step match, applied to experts rooms.
     */
    public boolean isTeamExpertsRoom(Long room_id) {
        if (room_id == null) {
            return false;
        } else {
            if (getExpertsRoom(null) != null &&
                    room_id.equals(getExpertsRoom(null).getId())) {
                return true;
            } else if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getExpertsRoom() != null &&
                            room_id.equals(directory.getExpertsRoom().getId())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Despite its scope, this accepts more than forums. It returns true for the forum, general
     * football, betting, players chat, history, transfer, chat and official rooms, each checked as
     * base field and then per directory. It returns false for links, news, team, ads and experts
     * rooms.
     */
    public boolean isTeamForum(Long room_id) {
        if (room_id == null) {
            return false;
        } else {
            if (getForum(null) != null &&
                    room_id.equals(getForum(null).getId())) {
                return true;
            } else if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getForumRoom() != null &&
                            room_id.equals(directory.getForumRoom().getId())) {
                        return true;
                    }
                }
            }
            // The forum block above returns only on a match, so control falls through to each
            // following room kind in turn. The order of the blocks does not change the boolean
            // result.
            if (getGeneralFootballRoom(null) != null &&
                    room_id.equals(getGeneralFootballRoom(null).getId())) {
                return true;
            } else if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getGeneralFootballRoom() != null &&
                            room_id.equals(directory.getGeneralFootballRoom().getId())) {
                        return true;
                    }
                }
            }
            if (getBettingRoom(null) != null &&
                    room_id.equals(getBettingRoom(null).getId())) {
                return true;
            } else if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getBettingRoom() != null &&
                            room_id.equals(directory.getBettingRoom().getId())) {
                        return true;
                    }
                }
            }
            if (getPlayersChatRoom(null) != null &&
                    room_id.equals(getPlayersChatRoom(null).getId())) {
                return true;
            } else if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getPlayersChatRoom() != null &&
                            room_id.equals(directory.getPlayersChatRoom().getId())) {
                        return true;
                    }
                }
            }
            if (getHistoryRoom(null) != null &&
                    room_id.equals(getHistoryRoom(null).getId())) {
                return true;
            } else if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getHistoryRoom() != null &&
                            room_id.equals(directory.getHistoryRoom().getId())) {
                        return true;
                    }
                }
            }
            if (getTransferRoom(null) != null &&
                    room_id.equals(getTransferRoom(null).getId())) {
                return true;
            } else if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getTransferRoom() != null &&
                            room_id.equals(directory.getTransferRoom().getId())) {
                        return true;
                    }
                }
            }
            if (getChatRoom(null) != null &&
                    room_id.equals(getChatRoom(null).getId())) {
                return true;
            } else if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getChatRoom() != null &&
                            room_id.equals(directory.getChatRoom().getId())) {
                        return true;
                    }
                }
            }
            if (getOfficialRoom(null) != null &&
                    room_id.equals(getOfficialRoom(null).getId())) {
                return true;
            } else if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getOfficialRoom() != null &&
                            room_id.equals(directory.getOfficialRoom().getId())) {
                        return true;
                    }
                }
            }

            // Reached only when none of the eight room kinds matched, either as a base field or in
            // any directory.
            return false;
        }
    }

    /**
     * Same two-step match, applied to general football rooms.
     */
    public boolean isTeamGeneralFootballRoom(Long room_id) {
        if (room_id == null) {
            return false;
        } else {
            if (getGeneralFootballRoom(null) != null &&
                    room_id.equals(getGeneralFootballRoom(null).getId())) {
                return true;
            } else if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getGeneralFootballRoom() != null &&
                            room_id.equals(directory.getGeneralFootballRoom().getId())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Same two-step match, applied to history rooms.
     */
    public boolean isTeamHistoryRoom(Long room_id) {
        if (room_id == null) {
            return false;
        } else {
            if (getHistoryRoom(null) != null &&
                    room_id.equals(getHistoryRoom(null).getId())) {
                return true;
            } else if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getHistoryRoom() != null &&
                            room_id.equals(directory.getHistoryRoom().getId())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Matches the team room kind, both the base teamRoom and each directory's team room.
     */
    public boolean isTeamHubRoom(Long room_id) {
        if (room_id == null) {
            return false;
        } else {
            if (getTeamRoom(null) != null &&
                    room_id.equals(getTeamRoom(null).getId())) {
                return true;
            } else if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getTeamRoom() != null &&
                            room_id.equals(directory.getTeamRoom().getId())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Same two-step match, applied to links rooms. It covers per-language links rooms even though
     * getLinksRoom never returns them.
     */
    public boolean isTeamLinksRoom(Long room_id) {
        if (room_id == null) {
            return false;
        } else {
            if (getLinksRoom(null) != null &&
                    room_id.equals(getLinksRoom(null).getId())) {
                return true;
            } else if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getLinksRoom() != null &&
                            room_id.equals(directory.getLinksRoom().getId())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Identical to the first block of isTeamForum, covering only the base forum and each
     * directory's forum room.
     */
    public boolean isTeamMainForum(Long room_id) {
        if (room_id == null) {
            return false;
        } else {
            if (getForum(null) != null &&
                    room_id.equals(getForum(null).getId())) {
                return true;
            } else if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getForumRoom() != null &&
                            room_id.equals(directory.getForumRoom().getId())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Same two-step match, applied to news rooms.
     */
    public boolean isTeamNewsRoom(Long room_id) {
        if (room_id == null) {
            return false;
        } else {
            if (getNewsRoom(null) != null &&
                    room_id.equals(getNewsRoom(null).getId())) {
                return true;
            } else if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getNewsRoom() != null &&
                            room_id.equals(directory.getNewsRoom().getId())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Same two-step match, applied to official rooms.
     */
    public boolean isTeamOfficialRoom(Long room_id) {
        if (room_id == null) {
            return false;
        } else {
            if (getOfficialRoom(null) != null &&
                    room_id.equals(getOfficialRoom(null).getId())) {
                return true;
            } else if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getOfficialRoom() != null &&
                            room_id.equals(directory.getOfficialRoom().getId())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Same two-step match, applied to players chat rooms.
     */
    public boolean isTeamPlayersChatRoom(Long room_id) {
        if (room_id == null) {
            return false;
        } else {
            if (getPlayersChatRoom(null) != null &&
                    room_id.equals(getPlayersChatRoom(null).getId())) {
                return true;
            } else if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getPlayersChatRoom() != null &&
                            room_id.equals(directory.getPlayersChatRoom().getId())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Same two-step match, applied to transfer rooms.
     */
    public boolean isTeamTransferRoom(Long room_id) {
        if (room_id == null) {
            return false;
        } else {
            if (getTransferRoom(null) != null &&
                    room_id.equals(getTransferRoom(null).getId())) {
                return true;
            } else if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getTransferRoom() != null &&
                            room_id.equals(directory.getTransferRoom().getId())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * name equals a string
     *
     * @param str string to compare
     * @return compare result
     */
    public boolean nameEquals(String str) {
        // str must be non-null, because the call is made on it. A null getName() simply compares
        // as unequal.
        return str.equalsIgnoreCase(getName());
    }

    /**
     * Swaps in a newer Room instance wherever an existing chat room has the same id: the base
     * chatRoom and each directory's chat room. A null room, or one without an id, is ignored. A
     * room whose id matches no current chat room is not added anywhere.
     */
    public void replaceTeamChatRoom(Room chat_room) {
        if (chat_room != null &&
                chat_room.getId() != null) {
            // Matching is by id only, so the incoming object replaces the stored one even if they
            // are different instances. If chatRoom is still null, nothing is set here.
            if (chatRoom != null &&
                    chat_room.getId().equals(chatRoom.getId())) {
                // setLastMessage(this) is called on the incoming room before it is stored. It may
                // be called several times if the same id occurs in several slots.
                chat_room.setLastMessage(this);
                chatRoom = chat_room;
            }

            // This runs even when the base chatRoom matched, so one incoming instance can end up
            // shared by the base field and several directories.
            if (supportedLanguages != null
                    && supportedLanguages.size() > 0) {
                for (RoomDirectory directory :
                        supportedLanguages) {
                    if (directory.getChatRoom() != null &&
                            chat_room.getId().equals(directory.getChatRoom().getId())) {
                        chat_room.setLastMessage(this);
                        directory.setChatRoom(chat_room);
                    }
                }
            }
        }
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

    public void setCountry(String country) {
        this.country = country;
    }

    public void setExpertsRoom(Room expertsRoom) {
        this.expertsRoom = expertsRoom;
    }

    /**
     * Stores the value and then applies the same media-host prefix rule as the getter. Null is
     * stored unchanged.
     */
    public void setExternalImageUrl(String external_url) {
        this.externalImageUrl = external_url;
        if (externalImageUrl != null
                && externalImageUrl.startsWith("static2.media-cdn.example")) {
            externalImageUrl = "https://s3.us-west-1.amazonaws.com/" + externalImageUrl;
        }
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public void setFollows(boolean follows) {
        this.follows = follows;
    }

    public void setForum(Room forum) {
        this.forum = forum;
    }

    public void setGeneralFootballRoom(Room generalFootballRoom) {
        this.generalFootballRoom = generalFootballRoom;
    }

    public void setHistoryRoom(Room historyRoom) {
        this.historyRoom = historyRoom;
    }

    public void setJoinCode(String joinCode) {
        this.joinCode = joinCode;
    }

    public void setKeepLastLanding(boolean keep_last_landing) {
        keepLastLanding = keep_last_landing;
    }

    public void setLinksRoom(Room linksRoom) {
        this.linksRoom = linksRoom;
    }

    public void setLogoFile(MediaFile logo) {
        logoFile = logo;
    }

    public void setLogoPrev(String logo_prev) {
        logoPrev = logo_prev;
    }

    public void setMain(boolean main) {
        this.main = main;
    }

    public void setMainFollowerCount(int count) {
        mainFollowerCount = count;
    }

    public void setManager(Member manager) {
        this.manager = manager;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * set original name field
     *
     * @param original original name
     */
    public void setNameOriginal(String original) {
        nameOriginal = original;
    }

    public void setNewsRoom(Room newsRoom) {
        this.newsRoom = newsRoom;
    }

    @Override
    public void setJson(JSONObject json) {

    }

    /**
     * set nickname
     *
     * @param nickname nickname
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNotificationsEnabled(boolean notifications_enabled) {
        notificationsEnabled = notifications_enabled;
    }

    public void setOfficialRoom(Room officialRoom) {
        this.officialRoom = officialRoom;
    }

    public void setPlayersChatRoom(Room playersChatRoom) {
        this.playersChatRoom = playersChatRoom;
    }

    public void setSearchField(String searchField) {
        this.searchField = searchField;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Stores the caller's list reference. Later changes the caller makes to that list change the
     * results of every language lookup and id check without another call to this setter.
     */
    public void setSupportedLanguages(List<RoomDirectory> supportedLanguages) {
        this.supportedLanguages = supportedLanguages;
    }

    public void setTeamLanding(String teamLanding) {
        this.teamLanding = teamLanding;
    }

    public void setTeamRoom(Room teamRoom) {
        this.teamRoom = teamRoom;
    }

    public void setTransferRoom(Room transferRoom) {
        this.transferRoom = transferRoom;
    }

    public void setExternalImageUrl(String external_url, String base_url) {
        // This rule needs a non-null base_url and a non-blank value. With base_url "B" and
        // "/img/a.png", the stored value becomes "B/img/a.png".
        if (base_url != null
                && external_url != null
                && external_url.trim().length() > 0
                && external_url.toLowerCase().startsWith("/")) {
            // base_url is prepended exactly as given, with no check for a duplicate or missing "/"
            // where the two strings join.
            external_url = base_url + external_url;
        } else if (external_url != null
                && external_url.startsWith("static2.media-cdn.example")) {
            external_url = "https://s3.us-west-1.amazonaws.com/" + external_url;
        } else if (external_url != null
                && external_url.trim().length() > 0
                && !external_url.toLowerCase().startsWith("http")) {
            external_url = "http://" + external_url;
        }

        // The result is stored directly without going through the one-argument setter. Null input
        // therefore stores null.
        this.externalImageUrl = external_url;
    }
}
