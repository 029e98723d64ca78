/*
 * Holds the app's configuration and loaded content: a base URL plus per-feed paths read from a
 * JSON config, feed lists, and schedule and result lists for club, single, game, custom club and
 * festival entries. Callers fill the raw lists and the club map through setters, then call
 * processLoadedData or processLoadedResultData. These recreate the comparators, attach club
 * details to each entry and group entries by category and by club id. The category and type
 * getters then return those groups, sorting the stored lists in place on each call. The
 * comparators are transient, so after deserialization they are null until a process method runs
 * again.
 */
package ch.ktf.ktf17.models;

import ch.ktf.ktf17.models.category.CategoryModel;
import ch.ktf.ktf17.models.event.ClubEventModel;
import ch.ktf.ktf17.models.event.ClubModel;
import ch.ktf.ktf17.models.event.CustomClubEventModel;
import ch.ktf.ktf17.models.event.EventListModel;
import ch.ktf.ktf17.models.event.GameEventModel;
import ch.ktf.ktf17.models.event.SingleEventModel;
import ch.ktf.ktf17.models.feeds.MediaModel;
import ch.ktf.ktf17.models.feeds.NewsModel;
import ch.ktf.ktf17.models.feeds.SocialMediaModel;
import ch.ktf.ktf17.models.info.FileModel;
import ch.ktf.ktf17.models.info.ImprintModel;
import ch.ktf.ktf17.models.location.LocationModel;
import ch.ktf.ktf17.models.partner.PartnerGroupModel;
import ch.ktf.ktf17.models.results.GameResultModel;
import ch.ktf.ktf17.models.results.ResultListModel;
import ch.ktf.ktf17.models.results.SingleResultModel;
import ch.ktf.ktf17.models.types.ListType;
import ch.ktf.ktf17.utils.AppContext;
import ch.ktf.ktf17.utils.helper.FileStorageHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable so the whole configuration, loaded lists included, can be serialized; the
 * comparator fields are excluded because they are transient.
 */
public class ConfigModel implements Serializable
{
	/**
	 * Prefix for every URL getter; isReady treats an empty value as not configured.
	 */
	private String baseUrl;
	/**
	 * These paths are relative to baseUrl and are appended to it verbatim. A path the config never
	 * supplied stays null, and string concatenation then appends the text null.
	 */
	private String contactUrl;
	private String contestUrl;
	private String mediaUrl;
	private String newsUrl;
	private String eventsUrl;
	private String locationsUrl;
	private String filesUrl;
	private String facilitiesUrl;
	private String clubUrl;
	private String singleEventsUrl;
	private String clubEventsUrl;
	private String gamesUrl;
	private String pushUrl;

	private List<NewsModel> newsList;
	private List<FileModel> fileList;
	private List<MediaModel> mediaList;
	private List<EventListModel> festivalEventList;

	/**
	 * Written to file storage whenever it is replaced through setPersonalLocationList.
	 */
	private List<LocationModel> personalLocationList;

	/**
	 * Keyed by club id. The process methods read it to attach club details, so it must be set
	 * before them whenever an event or result list is set.
	 */
	private Map<Integer, ClubModel> clubMap;
	private Map<Integer, LocationModel> locationMap;

	private List<PartnerGroupModel> partners;
	private List<ImprintModel> imprint;
	private List<SocialMediaModel> socialMedias;
  /**
   * Transient because these anonymous comparators do not implement Serializable; initComparators
   * recreates them at the start of each process method.
   */
  private transient Comparator<CategoryModel> categoryModelComparator;
  private transient Comparator<EventListModel> eventModelComparator;
  private transient Comparator<ResultListModel> resultModelComparator;

  /**
   * Title of the pseudo-category prepended to each event category list; the event getters compare
   * a category's title with it to return the whole list instead of one group.
   */
  private String allCategories;

	/**
	 * Rebuilds the event groupings from the lists set so far. The club id map is replaced before
	 * the four passes because each pass appends to it; without the reset, a repeated call would
	 * add every event again. Custom club events reach the club id map but no category list.
	 */
	public void processLoadedData()
	{
    initComparators();
    eventMapByClubId = new HashMap<>();
		processClubEventData();
    processSingleEventData();
    processGameEventData();
    processCustomClubEventData();
	}

  /**
   * Same pattern for results. Results and events keep separate club id maps, so either side can be
   * rebuilt alone.
   */
  public void processLoadedResultData()
  {
    initComparators();
    resultMapByClubId = new HashMap<>();
		processClubResultData();
		processSingleResultData();
		processGameResultData();
  }

  /**
   * Must be set before the process methods run, since they copy this text into the prepended
   * pseudo-category.
   */
  public void setAllCategoriesText(String allCategories)
  {
    this.allCategories = allCategories;
  }

  /**
   * Blank configuration: baseUrl is empty, so isReady returns false. clubMap, fileList and the URL
   * fields not assigned here stay null.
   */
  public ConfigModel()
	{
		this.baseUrl = "";
		this.contactUrl = "";
		this.contestUrl = "";
		this.mediaUrl = "";
		this.newsUrl = "";
		this.eventsUrl = "";
		this.locationsUrl = "";
		this.newsList = new ArrayList<>();
    this.mediaList = new ArrayList<>();
    this.festivalEventList = new ArrayList<>();
    this.personalLocationList = new ArrayList<>();
		this.locationMap = new HashMap<>();
		this.partners = new ArrayList<>();
		this.imprint = new ArrayList<>();
		this.socialMedias = new ArrayList<>();
	}

	/**
	 * getString and getJSONArray throw JSONException when url or items is missing, and every item
	 * must carry a type. An item's url is read only for recognised types.
	 */
	public ConfigModel(JSONObject config) throws JSONException
	{
		this.baseUrl = config.getString("url");
		// Each item maps a type to a path that is appended to "url". Unknown types are ignored, a
		// missing type leaves its field null, and a repeated type keeps its last url. The feeds
		// start empty, as do the festival events, whose programme sorts them; the other list and
		// map fields are not initialised by this constructor.
		this.newsList = new ArrayList<>();
		this.mediaList = new ArrayList<>();
		this.fileList = new ArrayList<>();
		this.festivalEventList = new ArrayList<>();
		JSONArray itemList = config.getJSONArray("items");
		for (int i = 0; i < itemList.length(); i++)
		{
			JSONObject item = itemList.getJSONObject(i);
			String type = item.getString("type");

			if (type.equals("contact"))
				this.contactUrl = item.getString("url");
			else if (type.equals("contest"))
				this.contestUrl = item.getString("url");
			else if (type.equals("media"))
				this.mediaUrl = item.getString("url");
			else if (type.equals("news"))
				this.newsUrl = item.getString("url");
			else if (type.equals("files"))
				this.filesUrl = item.getString("url");
			else if (type.equals("events"))
				this.eventsUrl = item.getString("url");
			else if (type.equals("locations"))
				this.locationsUrl = item.getString("url");
			else if (type.equals("anlagen"))
				this.facilitiesUrl = item.getString("url");
			else if (type.equals("verein"))
				this.clubUrl = item.getString("url");
			else if (type.equals("ewk"))
				this.singleEventsUrl = item.getString("url");
			else if (type.equals("vwk"))
				this.clubEventsUrl = item.getString("url");
			else if (type.equals("spiele"))
				this.gamesUrl = item.getString("url");
			else if (type.equals("push"))
				this.pushUrl = item.getString("url");
		}
	}

	public boolean isReady()
	{
		return !this.baseUrl.equals("");
	}

	/**
	 * Each getter joins base and path with no separator inserted, so any slash must come from the
	 * stored path.
	 */
	public String getContactUrl()
	{
		return this.baseUrl + this.contactUrl;
	}
	public String getContestUrl()
	{
		return this.baseUrl + this.contestUrl;
	}
	public String getMediaUrl()
	{
		return this.baseUrl + this.mediaUrl;
	}
	public String getNewsUrl()
	{
		return this.baseUrl + this.newsUrl;
	}
	public String getFilesUrl()
	{
		return this.baseUrl + this.filesUrl;
	}
	public String getEventsUrl()
	{
		return this.baseUrl + this.eventsUrl;
	}
	public String getLocationsUrl()
	{
		return this.baseUrl + this.locationsUrl;
	}
	public String getFacilitiesUrl()
	{
		return this.baseUrl + this.facilitiesUrl;
	}
	public String getClubUrl()
	{
		return this.baseUrl + this.clubUrl;
	}
	public String getPushRegisterUrl()
	{
		return this.baseUrl + this.pushUrl;
	}

	/**
	 * One configured path serves both the schedule and the ranking, told apart by the suffix. For
	 * example, base B and path /p give B/p/zeitplanung here and B/p/rang below.
	 */
	public String getSingleEventsUrl()
	{
		return this.baseUrl + this.singleEventsUrl + "/zeitplanung";
	}
	public String getSingleResultsUrl()
	{
		return this.baseUrl + this.singleEventsUrl + "/rang";
	}
  public String getClubEventsUrl()
  {
    return this.baseUrl + this.clubEventsUrl + "/zeitplanung";
  }
  public String getClubResultsUrl()
  {
    return this.baseUrl + this.clubEventsUrl + "/rang";
  }
  public String getGameEventsUrl()
  {
    return this.baseUrl + this.gamesUrl + "/zeitplanung";
  }
  public String getGameResultsUrl()
  {
    return this.baseUrl + this.gamesUrl + "/rang";
  }
  /**
   * Fixed path, not taken from the config items.
   */
  public String getCustomClubEventsUrl()
  {
    return this.baseUrl + "/custom_events";
  }

	public List<NewsModel> getNewsList()
	{
		return this.newsList;
	}

	public void setNewsList(List<NewsModel> news)
	{
		this.newsList = news;
	}

	public List<FileModel> getFileList()
	{
		return this.fileList;
	}

	public void setFileList(List<FileModel> files)
	{
		this.fileList = files;
	}

	public List<MediaModel> getMediaList()
	{
		return this.mediaList;
	}

	public void setMediaList(List<MediaModel> media)
	{
		this.mediaList = media;
	}

	public List<PartnerGroupModel> getPartners()
	{
		return this.partners;
	}

	public void setPartners(List<PartnerGroupModel> partners)
	{
		this.partners = partners;
	}

	public List<ImprintModel> getImprint()
	{
		return this.imprint;
	}

	public void setImprint(List<ImprintModel> imprint)
	{
		this.imprint = imprint;
	}

	public List<SocialMediaModel> getSocialMedias()
	{
		return this.socialMedias;
	}

	public void setSocialMedias(List<SocialMediaModel> socialMedias)
	{
		this.socialMedias = socialMedias;
	}

  /**
   * Filled by the process methods and null until the first processing run. Event category lists
   * start with the pseudo-category; result category lists do not.
   */
  private List<CategoryModel> clubEventCategories;
  private List<CategoryModel> singleEventCategories;
  private List<CategoryModel> gameEventCategories;
  private List<CategoryModel> clubResultCategories;
  private List<CategoryModel> singleResultCategories;
  private List<CategoryModel> gameResultCategories;

  private List<CategoryModel> getClubEventCategories()
  {
    return this.clubEventCategories;
	}

	private List<CategoryModel> getSingleEventCategories()
	{
		return this.singleEventCategories;
	}

	private List<CategoryModel> getGameEventCategories()
	{
		return this.gameEventCategories;
	}

  private List<CategoryModel> getClubResultCategories()
  {
    return this.clubResultCategories;
	}

	private List<CategoryModel> getSingleResultCategories()
	{
		return this.singleResultCategories;
	}

	private List<CategoryModel> getGameResultCategories()
	{
		return this.gameResultCategories;
	}

	/**
	 * Sorts the stored list in place and returns that same list object, not a copy.
	 */
	private List<EventListModel> getFestivalEventList()
	{
		Collections.sort(this.festivalEventList, this.eventModelComparator);
		return this.festivalEventList;
	}

	public void setFestivalEventList(List<EventListModel> eventList)
	{
		this.festivalEventList = eventList;
	}

	/**
	 * Raw list from the setter and its grouping by category. The map values, built by
	 * processClubEventData, hold the same event objects.
	 */
	private List<EventListModel> clubEventList;
	private Map<CategoryModel, List<EventListModel>> clubEventMap;

	/**
	 * The all pseudo-category returns the whole list. Any other category is first resolved to the
	 * equal instance stored in the category list, which is the map key. A category absent from
	 * that list makes indexOf return -1, and get then throws IndexOutOfBoundsException. Either
	 * way, the returned list is sorted in place.
	 */
	private List<EventListModel> getClubEventListByCategory(CategoryModel category)
	{
		List<EventListModel> eventList;

		if (category.getTitle().equals(this.allCategories))
		{
			if (this.clubEventList != null)
				Collections.sort(this.clubEventList, this.eventModelComparator);

			eventList = this.clubEventList;
		}
		else
		{
			eventList = this.clubEventMap.get(this.clubEventCategories.get(this.clubEventCategories.indexOf(category)));
			if (eventList != null)
			{
				Collections.sort(eventList, this.eventModelComparator);
			}
		}

		return eventList;
	}

	public void setClubEventList(List<EventListModel> eventList)
	{
		this.clubEventList = eventList;
	}

	private List<EventListModel> singleEventList;
	private Map<CategoryModel, List<EventListModel>> singleEventMap;

	/**
	 * Same lookup as the club variant, over single events.
	 */
	private List<EventListModel> getSingleEventListByCategory(CategoryModel category)
	{
		List<EventListModel> eventList;

		if (category.getTitle().equals(this.allCategories))
		{
			if (this.singleEventList != null)
				Collections.sort(this.singleEventList, this.eventModelComparator);

			eventList = this.singleEventList;
		}
		else
		{
			eventList = this.singleEventMap.get(this.singleEventCategories.get(this.singleEventCategories.indexOf(category)));
			if (eventList != null)
			{
				Collections.sort(eventList, this.eventModelComparator);
			}
		}

		return eventList;
	}

	public void setSingleEventList(List<EventListModel> eventList)
	{
		this.singleEventList = eventList;
	}

	private List<EventListModel> gameEventList;
	private Map<CategoryModel, List<EventListModel>> gameEventMap;

	/**
	 * Same lookup as the club variant, over game events.
	 */
	private List<EventListModel> getGameEventListByCategory(CategoryModel category)
	{
		List<EventListModel> eventList;

		if (category.getTitle().equals(this.allCategories))
		{
			if (this.gameEventList != null)
				Collections.sort(this.gameEventList, this.eventModelComparator);

			eventList = this.gameEventList;
		}
		else
		{
			eventList = this.gameEventMap.get(this.gameEventCategories.get(this.gameEventCategories.indexOf(category)));
			if (eventList != null)
			{
				Collections.sort(eventList, this.eventModelComparator);
			}
		}

		return eventList;
	}

	public void setGameEventList(List<EventListModel> eventList)
	{
		this.gameEventList = eventList;
	}

	/**
	 * Grouped by event id, not by category, in processCustomClubEventData.
	 */
	private List<EventListModel> customClubEventList;
	private Map<Integer, List<EventListModel>> customClubEventMap;

	public void setCustomClubEventList(List<EventListModel> eventList)
	{
		this.customClubEventList = eventList;
	}

	/**
	 * Builds a new merged list of festival, club, single and game events, skipping null lists, and
	 * sorts it by start time. Custom club events are not included.
	 */
	private List<EventListModel> getCompleteEventList()
	{
		List<EventListModel> eventList = new ArrayList<>();

		if (this.festivalEventList != null)
			eventList.addAll(this.festivalEventList);
		if (this.clubEventList != null)
			eventList.addAll(this.clubEventList);
		if (this.singleEventList != null)
			eventList.addAll(this.singleEventList);
		if (this.gameEventList != null)
			eventList.addAll(this.gameEventList);

		Collections.sort(eventList, this.eventModelComparator);

		return eventList;
	}

	/**
	 * Returns the stored category list for the type. Types without categories, such as FESTIVAL,
	 * and lists not yet built give a new empty list.
	 */
	public List<CategoryModel> getCategoriesByType(ListType type)
	{
		List<CategoryModel> categoryList = new ArrayList<>();

		switch (type)
		{
			case EVENT_CLUB_COMPETITION:
				categoryList = this.getClubEventCategories();
				break;
			case EVENT_SINGLE_COMPETITION:
				categoryList = this.getSingleEventCategories();
				break;
			case EVENT_GAME:
				categoryList = this.getGameEventCategories();
				break;
      case RESULT_CLUB_COMPETITION:
        categoryList = this.getClubResultCategories();
        break;
      case RESULT_SINGLE_COMPETITION:
        categoryList = this.getSingleResultCategories();
        break;
			case RESULT_GAME:
				categoryList = this.getGameResultCategories();
				break;
			default:
				break;
		}
		if (categoryList == null)
			categoryList = new ArrayList<>();

		return categoryList;
	}

	/**
	 * Result types keep the initial empty list, since results come from getResultListByType. A
	 * null from a lookup becomes an empty list, so this never returns null.
	 */
	public List<EventListModel> getEventsListByType(ListType type, CategoryModel category)
	{
		List<EventListModel> eventList = new ArrayList<>();

		switch (type)
		{
			case EVENT_CLUB_COMPETITION:
				eventList = this.getClubEventListByCategory(category);
				break;
			case EVENT_SINGLE_COMPETITION:
				eventList = this.getSingleEventListByCategory(category);
				break;
			case EVENT_GAME:
				eventList = this.getGameEventListByCategory(category);
				break;
			case FESTIVAL:
				eventList = this.getFestivalEventList();
				break;
			case FAVORITES:
				eventList = this.getCompleteEventList();
				break;
			case RESULT_CLUB_COMPETITION:
				break;
			case RESULT_SINGLE_COMPETITION:
				break;
			case RESULT_GAME:
				break;
		}
		if (eventList == null)
			eventList = new ArrayList<>();

		return eventList;
	}


  /**
   * Events of every kind, custom club events included, keyed by club id; rebuilt by
   * processLoadedData.
   */
  private Map<Integer, List<EventListModel>> eventMapByClubId;

  /**
   * Needs processLoadedData to have run, because the map is null before. Ids with no events are
   * skipped, and an id listed twice adds its events twice. Example: ids [4, 9], where 4 has two
   * events and 9 has none, give those two events sorted by start time.
   */
  public List<EventListModel> getEventListByClub(List<Integer> clubIdList)
  {
    List<EventListModel> eventList = new ArrayList<>();

    for (Integer clubId : clubIdList)
    {
      if (this.eventMapByClubId.keySet().contains(clubId) && this.eventMapByClubId.get(clubId) != null)
        eventList.addAll(this.eventMapByClubId.get(clubId));
    }

    Collections.sort(eventList, this.eventModelComparator);

    return eventList;
	}

	public Map<Integer, ClubModel> getClubMap()
	{
		return this.clubMap;
	}

	public void setClubMap(Map<Integer, ClubModel> clubMap)
	{
		this.clubMap = clubMap;
	}

	public Map<Integer, LocationModel> getLocationMap()
	{
		return this.locationMap;
	}

	public void setLocationMap(Map<Integer, LocationModel> locationMap)
	{
		this.locationMap = locationMap;
	}

	/**
	 * Creates the list on first access when none is stored, so this never returns null.
	 */
	public List<LocationModel> getPersonalLocationList()
	{
		if (this.personalLocationList == null)
			this.personalLocationList = new ArrayList<>();

		return this.personalLocationList;
	}

	/**
	 * Replaces the list and immediately passes it to FileStorageHandler.saveObject under a fixed
	 * key.
	 */
	public void setPersonalLocationList(AppContext appContext, List<LocationModel> locationList)
	{
		this.personalLocationList = locationList;

		FileStorageHandler.saveObject(appContext, "KtfAppContext.PersonalLocations", this.personalLocationList);
	}

  /**
   * Result counterparts of the event fields. No pseudo-category exists on the result side.
   */
  private Map<CategoryModel, List<ResultListModel>> clubResultMap;
  private List<ResultListModel> clubResultList;

  /**
   * Has no pseudo-category branch, because result category lists never contain one. An unknown
   * category throws as in the event lookups, and the found list is sorted in place by rank.
   */
  private List<ResultListModel> getClubResultListByCategory(CategoryModel category)
  {
    List<ResultListModel> resultList = this.clubResultMap.get(this.clubResultCategories.get(this.clubResultCategories.indexOf(category)));
    if (resultList != null)
    {
      Collections.sort(resultList, this.resultModelComparator);
    }

    return resultList;
  }

  public void setClubResultList(List<ResultListModel> resultList)
  {
    this.clubResultList = resultList;
  }

  private Map<CategoryModel, List<ResultListModel>> singleResultMap;
  private List<ResultListModel> singleResultList;

  private List<ResultListModel> getSingleResultListByCategory(CategoryModel category)
  {
    List<ResultListModel> resultList = this.singleResultMap.get(this.singleResultCategories.get(this.singleResultCategories.indexOf(category)));
    if (resultList != null)
    {
      Collections.sort(resultList, this.resultModelComparator);
    }

    return resultList;
  }

  public void setSingleResultList(List<ResultListModel> resultList)
  {
    this.singleResultList = resultList;
  }

  private Map<CategoryModel, List<ResultListModel>> gameResultMap;
  private List<ResultListModel> gameResultList;

  private List<ResultListModel> getGameResultListByCategory(CategoryModel category)
  {
    List<ResultListModel> resultList = this.gameResultMap.get(this.gameResultCategories.get(this.gameResultCategories.indexOf(category)));
    if (resultList != null)
    {
      Collections.sort(resultList, this.resultModelComparator);
    }

    return resultList;
  }

  public void setGameResultList(List<ResultListModel> resultList)
  {
    this.gameResultList = resultList;
  }

  /**
   * Event types keep the initial empty list, and a null group also becomes an empty list.
   */
  public List<ResultListModel> getResultListByType(ListType type, CategoryModel category)
  {
    List<ResultListModel> resultList = new ArrayList<>();

    switch (type)
    {
      case RESULT_CLUB_COMPETITION:
        resultList = getClubResultListByCategory(category);
        break;
      case RESULT_SINGLE_COMPETITION:
        resultList = getSingleResultListByCategory(category);
        break;
      case RESULT_GAME:
        resultList = getGameResultListByCategory(category);
        break;
    }
    if (resultList == null)
      resultList = new ArrayList<>();

    return resultList;
  }

  /**
   * Holds only results with a non-empty category; the result process methods add them.
   */
  private Map<Integer, List<ResultListModel>> resultMapByClubId;

  /**
   * Needs processLoadedResultData first. Unlike resultModelComparator, this local comparator
   * treats rank 0 as the smallest, so unranked entries come first within a category. For example,
   * ranks 3, 0 and 1 in one category sort as 0, 1, 3.
   */
  public List<ResultListModel> getResultListByClub(List<Integer> clubIdList)
  {
    List<ResultListModel> resultList = new ArrayList<>();

    for (Integer clubId : clubIdList)
    {
      if (this.resultMapByClubId.keySet().contains(clubId) && this.resultMapByClubId.get(clubId) != null)
        resultList.addAll(this.resultMapByClubId.get(clubId));
    }

    // Sorted by category, then by ascending rank
    Collections.sort(resultList, new Comparator<ResultListModel>()
    {
      @Override
      public int compare(ResultListModel resultLeft, ResultListModel resultRight)
      {
        // getCategory is never null here, because entries without a category never enter
        // resultMapByClubId.
        int result = resultLeft.getCategory().compareTo(resultRight.getCategory());
        if (result == 0)
        {
          if (resultLeft.getRank() < resultRight.getRank())
            result = -1;
          else if (resultLeft.getRank() == resultRight.getRank())
            result = 0;
          else
            result = 1;
        }
        return result;
      }
    });

    return resultList;
  }

  /**
   * Both process methods call this first, which restores the comparators after deserialization.
   */
  private void initComparators()
  {
    this.categoryModelComparator = new Comparator<CategoryModel>()
    {
      @Override
      public int compare(CategoryModel categoryLeft, CategoryModel categoryRight)
      {
        return categoryLeft.getTitle().compareTo(categoryRight.getTitle());
      }
    };

    // Orders by start time. On equal times, two single events compare by last name; other pairs
    // compare by getClub, and two game events that still tie compare by team number. Example: two
    // game events at the same time for the same club with teams 2 and 1 sort team 1 first. A mixed
    // pair that includes one single event falls to the getClub comparison.
    this.eventModelComparator = new Comparator<EventListModel>()
    {
      @Override
      public int compare(EventListModel eventLeft, EventListModel eventRight)
      {
        int result;

        if (eventLeft.getStartDate().getTimeInMillis() == eventRight.getStartDate().getTimeInMillis())
        {
          if (eventLeft instanceof SingleEventModel && eventRight instanceof SingleEventModel)
          {
            SingleEventModel singleEventLeft = (SingleEventModel)eventLeft;
            SingleEventModel singleEventRight = (SingleEventModel)eventRight;
            result = singleEventLeft.getLastName().compareTo(singleEventRight.getLastName());
          }
          else
          {
            result = eventLeft.getClub().compareTo(eventRight.getClub());
            if (result == 0)
            {
              if (eventLeft instanceof GameEventModel && eventRight instanceof GameEventModel)
              {
                int numberLeft = ((GameEventModel) eventLeft).getTeamNumber();
                int numberRight = ((GameEventModel) eventRight).getTeamNumber();
                if (numberLeft < numberRight)
                  result = -1;
                else if (numberLeft == numberRight)
                  result = 0;
                else
                  result = 1;
              }
            }
          }
        }
        else if (eventLeft.getStartDate().getTimeInMillis() < eventRight.getStartDate().getTimeInMillis())
        {
          result = -1;
        }
        else
        {
          result = 1;
        }

        return result;
      }
    };

    // Ranked entries come first in ascending rank, and a rank of 0 sorts after any ranked entry.
    // Two unranked entries fall back to club name, then to last name for two single results or
    // team number for two game results. Example: ranks 0, 3 and 1 sort as 1, 3, 0.
    this.resultModelComparator = new Comparator<ResultListModel>()
    {
      @Override
      public int compare(ResultListModel resultLeft, ResultListModel resultRight)
      {
        int result;

        if (resultLeft.getRank() == 0 && resultRight.getRank() == 0)
        {
          result = resultLeft.getClubName().compareTo(resultRight.getClubName());
          if (result == 0)
          {
            if (resultLeft instanceof SingleResultModel && resultRight instanceof SingleResultModel)
            {
              SingleResultModel singleResultLeft = (SingleResultModel)resultLeft;
              SingleResultModel singleResultRight = (SingleResultModel)resultRight;
              result = singleResultLeft.getLastName().compareTo(singleResultRight.getLastName());
            }
            else if (resultLeft instanceof GameResultModel && resultRight instanceof GameResultModel)
            {
              GameResultModel gameResultLeft = (GameResultModel)resultLeft;
              GameResultModel gameResultRight = (GameResultModel)resultRight;
              int numberLeft = gameResultLeft.getTeamNumber();
              int numberRight = gameResultRight.getTeamNumber();
              if (numberLeft < numberRight)
                result = -1;
              else if (numberLeft == numberRight)
                result = 0;
              else
                result = 1;
            }
          }
        }
        else if (resultLeft.getRank() == 0)
        {
          result = 1;
        }
        else if (resultRight.getRank() == 0)
        {
          result = -1;
        }
        else
        {
          int numberLeft = resultLeft.getRank();
          int numberRight = resultRight.getRank();
          if (numberLeft < numberRight)
            result = -1;
          else if (numberLeft == numberRight)
            result = 0;
          else
            result = 1;
        }

        return result;
      }
    };
  }

  /**
   * Creates the club's list on first use. The int id is boxed to the Integer key that
   * getEventListByClub looks up.
   */
  private void addToEventMapByClubId(int clubId, EventListModel event)
  {
    if (!eventMapByClubId.containsKey(clubId))
      eventMapByClubId.put(clubId, new ArrayList<EventListModel>());
    eventMapByClubId.get(clubId).add(event);
  }

  /**
   * Result counterpart of addToEventMapByClubId, feeding getResultListByClub.
   */
  private void addToResultMapByClubId(int clubId, ResultListModel result)
  {
    if (!resultMapByClubId.containsKey(clubId))
      resultMapByClubId.put(clubId, new ArrayList<ResultListModel>());
    resultMapByClubId.get(clubId).add(result);
  }


  /**
   * Resets categories and map first, so a repeat call starts empty. Every entry must be a
   * ClubEventModel, or the cast throws ClassCastException. Categories are built from the category
   * text alone, and duplicates are detected with contains, so equal categories share one group.
   */
  private void processClubEventData()
  {
    this.clubEventCategories = new ArrayList<>();
    this.clubEventMap = new HashMap<>();

    if (this.clubEventList != null)
    {
      for (EventListModel event : this.clubEventList)
      {
        ClubEventModel clubEvent = (ClubEventModel) event;
        CategoryModel category = new CategoryModel(clubEvent.getCategory());

        // Events whose club id is not in clubMap keep their existing club fields.
        if (this.clubMap.containsKey(clubEvent.getClubId()))
        {
          ClubModel club = this.clubMap.get(clubEvent.getClubId());
          clubEvent.setClubName(club.getName());
          clubEvent.setClubPart(club.getPart());
        }

        if (!this.clubEventCategories.contains(category))
        {
          this.clubEventCategories.add(category);
          this.clubEventMap.put(category, new ArrayList<EventListModel>());
        }
        // The stored equal instance, not the new one, serves as the map key, matching the lookup
        // in getClubEventListByCategory.
        this.clubEventMap.get(this.clubEventCategories.get(this.clubEventCategories.indexOf(category))).add(clubEvent);

        addToEventMapByClubId(clubEvent.getClubId(), clubEvent);

      }

      // Sorted by title before the pseudo-category is inserted at index 0, so that entry stays
      // first whatever its title. Categories B and A become [all, A, B]. A non-null but empty
      // event list still gets the pseudo-category alone.
      Collections.sort(this.clubEventCategories, this.categoryModelComparator);
      this.clubEventCategories.add(0, new CategoryModel(this.allCategories));
    }
	}

	/**
	 * Works like the club pass, but categories carry the category id as well as the text, and the
	 * whole ClubModel is attached to each event.
	 */
	private void processSingleEventData()
  {
		this.singleEventCategories = new ArrayList<>();
		this.singleEventMap = new HashMap<>();

		if (this.singleEventList != null) {
			for (EventListModel event : this.singleEventList) {
				SingleEventModel singleEvent = (SingleEventModel) event;
				CategoryModel category = new CategoryModel(singleEvent.getCategoryId(), singleEvent.getCategory());

				if (this.clubMap.containsKey(singleEvent.getClubId()))
        {
					ClubModel club = this.clubMap.get(singleEvent.getClubId());
					singleEvent.setClub(club);
				}

				if (!this.singleEventCategories.contains(category)) {
					this.singleEventCategories.add(category);
					this.singleEventMap.put(category, new ArrayList<EventListModel>());
				}
				this.singleEventMap.get(this.singleEventCategories.get(this.singleEventCategories.indexOf(category))).add(singleEvent);

        addToEventMapByClubId(singleEvent.getClubId(), singleEvent);
      }

			Collections.sort(this.singleEventCategories, this.categoryModelComparator);
			this.singleEventCategories.add(0, new CategoryModel(this.allCategories));
		}
	}

	/**
	 * Same as the single pass, over game events; each entry must be a GameEventModel.
	 */
	private void processGameEventData()
  {
		this.gameEventCategories = new ArrayList<>();
		this.gameEventMap = new HashMap<>();

		if (this.gameEventList != null) {
			for (EventListModel event : this.gameEventList) {
				GameEventModel gameEvent = (GameEventModel) event;
				CategoryModel category = new CategoryModel(gameEvent.getCategoryId(), gameEvent.getCategory());

				if (this.clubMap.containsKey(gameEvent.getClubId()))
        {
					ClubModel club = this.clubMap.get(gameEvent.getClubId());
					gameEvent.setClub(club);
				}

				if (!this.gameEventCategories.contains(category)) {
					this.gameEventCategories.add(category);
					this.gameEventMap.put(category, new ArrayList<EventListModel>());
				}
				this.gameEventMap.get(this.gameEventCategories.get(this.gameEventCategories.indexOf(category))).add(gameEvent);

        addToEventMapByClubId(gameEvent.getClubId(), gameEvent);
      }

			Collections.sort(this.gameEventCategories, this.categoryModelComparator);
			this.gameEventCategories.add(0, new CategoryModel(this.allCategories));
		}
	}

	/**
	 * Builds no categories. Events are grouped by their own id, so repeated ids share one list,
	 * and each event also goes into the club id map.
	 */
	private void processCustomClubEventData()
  {
		this.customClubEventMap = new HashMap<>();

		if (this.customClubEventList != null) {
			for (EventListModel event : this.customClubEventList) {
				CustomClubEventModel customClubEvent = (CustomClubEventModel) event;

				if (this.clubMap.containsKey(customClubEvent.getClubId()))
        {
					ClubModel club = this.clubMap.get(customClubEvent.getClubId());
					customClubEvent.setClubName(club.getName());
				}

				if (!this.customClubEventMap.containsKey(customClubEvent.getId()))
        {
					this.customClubEventMap.put(customClubEvent.getId(), new ArrayList<EventListModel>());
				}
				this.customClubEventMap.get(customClubEvent.getId()).add(customClubEvent);

        addToEventMapByClubId(customClubEvent.getClubId(), customClubEvent);
      }
		}
	}



  /**
   * Results whose category is null or empty still receive their club but are left out of both the
   * category map and the club id map. No pseudo-category is added, so the result lookups match
   * categories only by equality.
   */
  private void processClubResultData()
  {
    this.clubResultCategories = new ArrayList<>();
    this.clubResultMap = new HashMap<>();

    if (this.clubResultList != null)
    {
      for (ResultListModel result : this.clubResultList)
      {
        if (this.clubMap.containsKey(result.getClubId()))
        {
          ClubModel club = this.clubMap.get(result.getClubId());
          result.setClub(club);
        }

        if (result.getCategory() != null && !result.getCategory().equals(""))
        {
          CategoryModel category = new CategoryModel(result.getCategory());

          if (!this.clubResultCategories.contains(category))
          {
            this.clubResultCategories.add(category);
            this.clubResultMap.put(category, new ArrayList<ResultListModel>());
          }
          this.clubResultMap.get(this.clubResultCategories.get(this.clubResultCategories.indexOf(category))).add(result);

          addToResultMapByClubId(result.getClubId(), result);
        }
      }

      Collections.sort(this.clubResultCategories, this.categoryModelComparator);
    }
  }

	/**
	 * Same steps as processClubResultData, over single results.
	 */
	private void processSingleResultData()
  {
		this.singleResultCategories = new ArrayList<>();
		this.singleResultMap = new HashMap<>();

		if (this.singleResultList != null) {
			for (ResultListModel result : this.singleResultList) {
				if (this.clubMap.containsKey(result.getClubId()))
        {
					ClubModel club = this.clubMap.get(result.getClubId());
					result.setClub(club);
				}

        if (result.getCategory() != null && !result.getCategory().equals(""))
        {
          CategoryModel category = new CategoryModel(result.getCategory());

          if (!this.singleResultCategories.contains(category))
          {
            this.singleResultCategories.add(category);
            this.singleResultMap.put(category, new ArrayList<ResultListModel>());
          }
          this.singleResultMap.get(this.singleResultCategories.get(this.singleResultCategories.indexOf(category))).add(result);

          addToResultMapByClubId(result.getClubId(), result);
        }
      }

			Collections.sort(this.singleResultCategories, this.categoryModelComparator);
		}
	}

	/**
	 * Same steps as processClubResultData, over game results.
	 */
	private void processGameResultData()
  {
		this.gameResultCategories = new ArrayList<>();
		this.gameResultMap = new HashMap<>();

		if (this.gameResultList != null) {
			for (ResultListModel result : this.gameResultList) {
				if (this.clubMap.containsKey(result.getClubId()))
        {
					ClubModel club = this.clubMap.get(result.getClubId());
					result.setClub(club);
				}

        if (result.getCategory() != null && !result.getCategory().equals(""))
        {
          CategoryModel category = new CategoryModel(result.getCategory());

          if (!this.gameResultCategories.contains(category))
          {
            this.gameResultCategories.add(category);
            this.gameResultMap.put(category, new ArrayList<ResultListModel>());
          }
          this.gameResultMap.get(this.gameResultCategories.get(this.gameResultCategories.indexOf(category))).add(result);

          addToResultMapByClubId(result.getClubId(), result);
        }
      }

			Collections.sort(this.gameResultCategories, this.categoryModelComparator);
		}
	}
}
