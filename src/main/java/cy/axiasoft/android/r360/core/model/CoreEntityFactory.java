/*
 * Builds the app's model objects from server JSON. Each entity has a static parse or fill method
 * that copies keys into setters, and most have a list variant that loops over an array, drops
 * elements that are not objects and keeps the rest in order. Nested values go to the other
 * parsers, so parseGroup, fillContactFields, populateComment, parseFile and parseMerchant are
 * reached from many paths and recurse as deep as the JSON nests. Shared static state is the
 * SimpleDateFormat instances, the cachedString class name used for reflective factories, and
 * imageUrlProvider. Most methods use opt* defaults and catch JSONException locally, so a bad value
 * leaves a field unset.
 */
package cy.axiasoft.android.r360.core.model;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cy.axiasoft.android.r360.core.util.Describable;
import cy.axiasoft.android.r360.core.stellar.Asset;
import cy.axiasoft.android.r360.core.stellar.Operation;
import cy.axiasoft.android.r360.core.stellar.OperationType;
import cy.axiasoft.android.r360.core.stellar.ResultCode;
import cy.axiasoft.android.r360.core.stellar.Transaction;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import cy.axiasoft.android.r360.core.stellar.PaymentInfo;
import cy.axiasoft.android.r360.core.assets.Bid;
import cy.axiasoft.android.r360.core.assets.Token2;
import cy.axiasoft.android.r360.core.assets.Metadata;
import cy.axiasoft.android.r360.core.assets.Quote;
import cy.axiasoft.android.r360.core.assets.Sale;
import cy.axiasoft.android.r360.core.assets.TokenAmount;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.text.ParseException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import cy.axiasoft.android.r360.core.stellar.Request2;
import lombok.SneakyThrows;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import cy.axiasoft.android.r360.core.assets.Allocation;
import cy.axiasoft.android.r360.core.assets.Budget;
import java.util.Locale;
import cy.axiasoft.android.r360.core.assets.Category;
import cy.axiasoft.android.r360.core.stellar.AmountSettings;
import cy.axiasoft.android.r360.core.stellar.RateSettings;
import cy.axiasoft.android.r360.core.stellar.Verification;
import cy.axiasoft.android.r360.core.stellar.Wallet;
import cy.axiasoft.android.r360.core.assets.Product;
import cy.axiasoft.android.r360.core.stellar.AssetConversion;
import cy.axiasoft.android.r360.core.stellar.OrderSettings;
import cy.axiasoft.android.r360.core.stellar.PercentFee;
import cy.axiasoft.android.r360.core.stellar.StellarAsset;
import cy.axiasoft.android.r360.core.stellar.WalletRequest;
import java.util.Collection;
import cy.axiasoft.android.r360.core.assets.Item;
import cy.axiasoft.android.r360.core.stellar.AssetHolding;

// Factory that turns JSON into model objects.
public class CoreEntityFactory {

	public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Day-first pattern; the static block below puts it in GMT, so it reads and prints GMT wall
	 * time rather than device-local time.
	 */
	public static final SimpleDateFormat dayFirstDateFormat = new SimpleDateFormat("dd.MM.yyyy");
	/**
	 * Also the second entry of dateFormats, so parseDateInZone and parseDateInZone2 briefly switch
	 * its time zone while they parse and put the old zone back in a finally block.
	 */
	public static final SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Used only by parseDateTime, which accepts this one pattern and no fallback.
	 */
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * First entry of dateFormats. It is tried before the seconds-only pattern because a
	 * seconds-only parse would stop before the ".S" part and silently drop the fraction.
	 */
	private static final SimpleDateFormat isoDateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
	/**
	 * Same pattern as dateMinuteFormat; this instance is the one placed in dateFormats and shared
	 * with the zone-swapping parsers.
	 */
	private static final SimpleDateFormat dateMinuteFormatAlt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Month-first pattern with a two-digit year and an AM/PM marker; the "a" field needs the
	 * marker to be present for this pattern to match.
	 */
	private static final SimpleDateFormat usDateTimeFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss a");
	private static final SimpleDateFormat usDateMinuteFormat = new SimpleDateFormat("MM/dd/yy hh:mm a");
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final DateFormat isoUtcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

	/**
	 * Order matters. parseAnyDate, parseDateInZone and parseDateInZone2 return the first pattern
	 * that parses. DateFormat.parse(String) may stop before the end of the text, so longer
	 * patterns come first and the date-only "yyyy-MM-dd" comes last; otherwise a value carrying a
	 * time of day would parse as midnight.
	 */
	private static final SimpleDateFormat[] dateFormats = new SimpleDateFormat[] {
		isoDateTimeMillisFormat,
		isoDateTimeFormat,
		dateMinuteFormatAlt,
		usDateTimeFormat,
		usDateMinuteFormat,
		dateFormat
	};

	/**
	 * When non-null, parseGroup, populateComment and fillContactFields load the class named here
	 * with Class.forName and call its static createTeam, createTeamList, createSportsMatch or
	 * createScorePredictionData. When null, team data falls back to parseTeam and match and
	 * prediction data are skipped.
	 */
	public static String cachedString = null;
	/**
	 * Read only by parseTeam, which passes getLabel() of this object, or null when it is unset, as
	 * the second argument of setExternalImageUrl.
	 */
	public static Describable imageUrlProvider = null;

	private static DateFormat[] inputDateFormats = {new SimpleDateFormat("dd.MM.yyyy HH:mm"),
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), new SimpleDateFormat("dd.MM.yyyy"),
			new SimpleDateFormat("yyyy-MM-dd"), new SimpleDateFormat("MM-dd-yyyy HH:mm"),
			new SimpleDateFormat("MM-dd-yyyy")};
	private static DateFormat[] serverDateFormats = {new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"),
			new SimpleDateFormat("yyyy-MM-dd HH:mm"), new SimpleDateFormat("MM/dd/yy hh:mm:ss a"),
			new SimpleDateFormat("MM/dd/yy hh:mm a"), new SimpleDateFormat("yyyy-MM-dd")};

	static {
		// Runs once at class load, before any parser uses dayFirstDateFormat; the other formatters
		// keep the default zone of the JVM.
		dayFirstDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * Builds a Tag2 from a company object; a missing id gives 0 and a missing name gives the empty
	 * string, as opt* defaults do.
	 */
	public static Tag2 parseCompany(JSONObject object) {
		Tag2 tag = new Tag2();
		tag.setJson(object);
		tag.setId(object.optLong("id"));
		tag.setName(object.optString("name"));
		return tag;
	}

	/**
	 * The "location" key fills the title and "currency" fills the name; price is read as a whole
	 * int. A discussionGroup that is not an object is printed and leaves the category unset, while
	 * the other fields stay.
	 */
	public static Listing parseListing(JSONObject object) {
		Listing listing = new Listing();
		listing.setId(object.optLong("id"));
		listing.setTitle(object.optString("location"));
		listing.setName(object.optString("currency"));
		listing.setPriceCents(object.optInt("price"));
		// When status is absent, Listing.parseStatus receives the empty string.
		listing.setStatus(Listing.parseStatus(object.optString("status")));
		listing.setFeatured(object.optBoolean("featured"));
		if (object.has("discussionGroup")) {
			try {
				listing.setCategory(parseGroup(object.getJSONObject("discussionGroup")));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return listing;
	}

	/**
	 * Reads txResult first, which sets the result code and creates one Operation per result entry.
	 * The txEnvelope pass then either fills those same operations by index or creates them when
	 * txResult gave none. The many top-level keys are copied next, and the processed, success and
	 * partialPaymentPercent keys settle the final result and timeout.
	 */
	public static Transaction parseTransaction(JSONObject object) {
		Transaction tx = new Transaction();
		tx.setJson(object);
		tx.setTransactionId(object.optString("id"));

		// Stays null until at least one txResult operation is added; that null is what tells the
		// code further down whether to enrich existing operations or build new ones.
		List<Operation> operations = null;

		if (object.has("txResult")) {
			try {
				JSONObject txResult = object.getJSONObject("txResult");
				if (txResult.has("txResultCode")) {
					// The code is set only when the key exists, so a later check of getResult() ==
					// null tells whether txResult carried a code.
					tx.setResult(ResultCode.fromString(txResult.optString("txResultCode")));
				}
				if (txResult.has("operations")) {
					JSONArray operationsArray = txResult.getJSONArray("operations");
					// Each element is parsed in its own try, so an element that is not an object
					// is logged and skipped, and the loop goes on with the next index.
					for (int op = 0; op < operationsArray.length(); ++op) {
						try {
							JSONObject operationJson = operationsArray.getJSONObject(op);
							Operation operation = new Operation();
							if (operationJson.has("result")) {
								operation.setReference(operationJson.optString("result"));
							}
							if (operationJson.has("operationType")) {
								operation.setKind(OperationType.fromString(operationJson.optString("operationType")));
							}
							if (operations == null) {
								operations = new ArrayList<Operation>();
							}
							operations.add(operation);
						} catch (JSONException ex) {
							logError("CoreEntityFactory", ex.getMessage(), ex);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Envelope operations fill in those read from txResult, or form a new list when there were none
		List<Operation> envelopeOperations;
		// With txResult operations the list is attached right away and the envelope writes into
		// its entries; otherwise a new empty list collects the envelope operations and is attached
		// after the envelope pass.
		if (operations != null) {
			tx.setOperations(operations);
			envelopeOperations = null;
		} else {
			envelopeOperations = new ArrayList<Operation>();
		}

		if (object.has("sourceAccountPerson")) {
			try {
				// The parsed person is stored through setFee. The txEnvelope's own
				// sourceAccountPerson, read later, replaces this one when both are present.
				tx.setFee(parsePerson(object.getJSONObject("sourceAccountPerson")));
			} catch (JSONException e) { e.printStackTrace(); }
		}
		if (object.has("originalCrcyRate")) {
			tx.setNote(object.optString("originalCrcyRate"));
		}
		if (object.has("destOpAccountPerson")) {
			try {
				tx.setDestinationPerson(parsePerson(object.getJSONObject("destOpAccountPerson")));
			} catch (JSONException e) { e.printStackTrace(); }
		}
		if (object.has("amount")) {
			tx.setSummary(object.optString("amount"));
		}
		if (object.has("assetType")) {
			Asset asset = new Asset();
			asset.setAssetType(object.optString("assetType"));
			if (object.has("assetCode")) {
				asset.setCode(object.optString("assetCode"));
			}
			tx.setAsset(asset);
		}
		if (object.has("txEnvelope")) {
			try {
				JSONObject txEnvelope = object.getJSONObject("txEnvelope");
				// Only a memo of type "MEMO_TEXT" is kept, stored through setSignature; other memo
				// types leave it unset.
				if ("MEMO_TEXT".equals(txEnvelope.optString("memoType"))) {
					if (txEnvelope.has("memoValue")) {
						tx.setSignature(txEnvelope.optString("memoValue"));
					}
				}
				if (txEnvelope.has("sourceAccountPerson")) {
					tx.setFee(parsePerson(txEnvelope.getJSONObject("sourceAccountPerson")));
				}
				if (txEnvelope.has("operations")) {
					JSONArray operationsArray = txEnvelope.getJSONArray("operations");
					for (int op = 0; op < operationsArray.length(); ++op) {
						try {
							JSONObject operationJson = operationsArray.getJSONObject(op);
							Operation operation;
							// Three cases decide the target. When building a new list, a fresh
							// Operation is appended. When txResult supplied operations, the one at
							// the same index is reused. Past the end of that list the envelope
							// entry is ignored: with 2 result operations and 3 envelope
							// operations, the third envelope entry is dropped.
							if (envelopeOperations != null) {
								operation = new Operation();
								envelopeOperations.add(operation);
							} else if (op < operations.size()) {
								operation = operations.get(op);
							} else {
								operation = null;
							}
							if (operation != null) {
								if (operationJson.has("amount")) {
									// The envelope's "amount" text is stored through
									// setSourceAccount and its destOpAccountPerson through
									// setAmount, as a parsed Contact.
									operation.setSourceAccount(operationJson.optString("amount"));
								}
								if (operationJson.has("destinationAccountId")) {
									operation.setDestination(operationJson.optString("destinationAccountId"));
								}
								if (operationJson.has("assetType")) {
									Asset asset = new Asset();
									asset.setAssetType(operationJson.optString("assetType"));
									if (operationJson.has("assetCode")) {
										asset.setCode(operationJson.optString("assetCode"));
									}
									operation.setAsset(asset);
								}
								if (operationJson.has("destOpAccountPerson")) {
									operation.setAmount(parsePerson(operationJson.getJSONObject("destOpAccountPerson")));
								}
							}
						} catch (JSONException ex) {
							logError("CoreEntityFactory", ex.getMessage(), ex);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs only when txResult gave no operations. With no envelope either, the transaction
		// still receives an empty list, not null.
		if (envelopeOperations != null) {
			tx.setOperations(envelopeOperations);
		}
		if (object.has("resultXdr")) {
			tx.setRecipient(object.optString("resultXdr"));
		}
		if (object.has("sourceAccount")) {
			tx.setMemoValue(object.optString("sourceAccount"));
		}
		if (object.has("marketPrice")) {
			tx.setCancelled(object.optBoolean("marketPrice"));
		}
		if (object.has("transactionType")) {
			// The text must match a TransactionType constant name exactly; otherwise valueOf
			// throws IllegalArgumentException, which this method does not catch.
			tx.setType(Transaction.TransactionType.valueOf(object.optString("transactionType")));
		}
		if (object.has("operationsCount")) {
			tx.setLedgerSeq(object.optInt("operationsCount"));
		}
		if (object.has("created")) {
			// parseDateInZone2 reads the text as GMT wall time and tries the same patterns in
			// order as dateFormats.
			tx.setCreated(parseDateInZone2(object.optString("created"), TimeZone.getTimeZone("GMT")));
		}
		if (object.has("envelopeXdr")) {
			tx.setErrorMessage(object.optString("envelopeXdr"));
		}
		if (object.has("feePaid")) {
			tx.setMemo(object.optString("feePaid"));
		}
		if (object.has("merchant")) {
			try {
				tx.setSourceAccount(parseMerchant(object.getJSONObject("merchant")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (object.has("senderMerchant")) {
			try {
				tx.setCounterparty(parseMerchant(object.getJSONObject("senderMerchant")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (object.has("originalCrcyCode")) {
			tx.setHash(object.optString("originalCrcyCode"));
		}
		if (object.has("originalCrcyAmt")) {
			tx.setSourceAddress(object.optString("originalCrcyAmt"));
		}
		if (object.has("sourceIp")) {
			tx.setDestinationAddress(object.optString("sourceIp"));
		}
		// processed=false with no txResult code marks the transaction PENDING; a code already set
		// from txResult is kept.
		if (object.has("processed")) {
			tx.setProcessed(object.optBoolean("processed"));
			if (!tx.isProcessed() && tx.getResult() == null) {
				tx.setResult(ResultCode.PENDING);
			}
		}
		if (object.has("isPublicEnv")) {
			tx.setReverted(object.optBoolean("isPublicEnv"));
		}
		if (object.has("success")) {
			tx.setSuccessful(object.optBoolean("success"));
		}
		if (object.has("transactionId")) {
			tx.setSequence(object.optLong("transactionId"));
		}
		if (object.has("partialPaymentPercent")) {
			// 100 is used both when the key is missing and when its value is not a number, because
			// optInt falls back to the given default.
			tx.setTimeout(object.optInt("partialPaymentPercent", 100));
		} else {
			tx.setTimeout(100);
		}
		// A processed and successful transaction is forced to txSUCCESS, replacing any txResult
		// code. Processed but unsuccessful keeps whatever code was read, possibly null.
		if (tx.isProcessed()) {
			if (tx.isSuccessful()) {
				tx.setResult(ResultCode.txSUCCESS);
			}
		}
		return tx;
	}

	/**
	 * The "email" value goes to setPhone and "middleName" to setEmail. company is parsed by
	 * parseCompany and stored through setAddress.
	 */
	public static Contact parseContact(JSONObject object) {
		Contact contact = new Contact();
		contact.setJson(object);
		contact.setId(object.optLong("id"));
		if (object.has("email")) {
			contact.setPhone(object.optString("email"));
		}
		if (object.has("firstName")) {
			contact.setFirstName(object.optString("firstName"));
		}
		if (object.has("lastName")) {
			contact.setLastName(object.optString("lastName"));
		}
		if (object.has("middleName")) {
			contact.setEmail(object.optString("middleName"));
		}
		if (object.has("company")) {
			try {
				contact.setAddress(parseCompany(object.getJSONObject("company")));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return contact;
	}

	/**
	 * Each element becomes a Limit of its int limit and currency text; missing keys give 0 and the
	 * empty string. Elements that are not objects are dropped.
	 */
	public static List<Limit> parseTransactionLimits(JSONArray array) {
		List<Limit> result = new ArrayList<Limit>(array.length());
		for (int i = 0; i < array.length(); ++i) {
			try {
				JSONObject json = array.getJSONObject(i);
				int limit = json.optInt("limit");
				String currency = json.optString("currency");
				result.add(new Limit(limit, currency));
			} catch (JSONException ex) {
				logError("CoreEntityFactory", ex.getMessage(), ex);
			}
		}
		return result;
	}

	/**
	 * Elements that are not objects are logged and dropped, so the result can be shorter than the
	 * array. Exceptions other than JSONException, such as an unknown transactionType, are not
	 * caught here.
	 */
	public static List<Transaction> parseTransactions(JSONArray array) {
		List<Transaction> result = new ArrayList<Transaction>(array.length());
		for (int i = 0; i < array.length(); ++i) {
			try {
				JSONObject json = array.getJSONObject(i);
				result.add(parseTransaction(json));
			} catch (JSONException ex) {
				logError("CoreEntityFactory", ex.getMessage(), ex);
			}
		}
		return result;
	}

	/**
	 * Address objects are parsed by parseAddress into PhoneNumber entries; fillContactFields uses
	 * this for the "addresses" key.
	 */
	public static List<PhoneNumber> parseAccounts(JSONArray array) {
		List<PhoneNumber> result = new ArrayList<PhoneNumber>(array.length());
		for (int i = 0; i < array.length(); ++i) {
			try {
				JSONObject json = array.getJSONObject(i);
				result.add(parseAddress(json));
			} catch (JSONException ex) {
				logError("CoreEntityFactory", ex.getMessage(), ex);
			}
		}
		return result;
	}

    /**
     * Some methods log with this constant and others pass the same text as a literal.
     */
    private static final String TAG = "CoreEntityFactory";


    /**
     * Copies a merchant object into a Post, reusing Post setters for merchant fields such as
     * limits, rebates and payment flags. Nested logo, userFullPayLimit, promotion and
     * upcomingPromotion go to parseFile, parseMonthlyStats and parsePromotion. Several absent keys
     * get fixed fallbacks, some chosen by merchant id.
     */
    public static Post parseMerchant(JSONObject json) {
        Post post = new Post();
        post.setJson(json);
        post.setId(json.optLong("id"));
        try {
            // owner is read with getJSONObject, so a missing owner throws. It is caught and
            // printed here, leaving the contact unset while the rest of the merchant is still
            // read.
            post.setContact(fillContact(new Member(), json.getJSONObject("owner")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post.setVisible(json.optBoolean("enabled"));
        post.setActive(json.optBoolean("approved"));
        // restorollaOrgId is copied only when present, so an absent key leaves the brand at the
        // Post default instead of an empty string.
        if (json.has("restorollaOrgId"))
            post.setBrand(json.optString("restorollaOrgId"));
        post.setEditable(json.optBoolean("btb"));
        post.setArchived(json.optBoolean("btc"));
        post.setUrl(json.optString("monthlyLimit"));
        post.setShippingMethod(json.optString("countryIso2"));
        post.setDescription(json.optString("description"));
        post.setMessage(json.optString("companyName"));
        post.setFirstName(json.optString("longitude"));
        post.setLastName(json.optString("latitude"));
        post.setLikes(json.optInt("orderRebatePercent"));
        post.setSubtitle(json.optString("merchantCrcy"));
        // The text goes through Double.parseDouble and is rounded to two places HALF_UP: "12.345"
        // becomes 12.35. Text that is not a number throws NumberFormatException, which is not
        // caught here.
        if (json.has("userRemainFullTfcFiatAmount"))
            post.setExactPrice(BigDecimal.valueOf(Double.parseDouble(json
                    .optString("userRemainFullTfcFiatAmount"))).setScale(2, RoundingMode.HALF_UP));
        post.setFeatured(json.optBoolean("featured"));
        if (json.has("stellarAccountId"))
            post.setSlug(json.optString("stellarAccountId"));
        if (json.has("reserveLimitNormal"))
            post.setLatitude(json.optDouble("reserveLimitNormal"));
        if (json.has("reserveLimitUpgraded"))
            post.setLongitude(json.optDouble("reserveLimitUpgraded"));
        if (json.has("reserveLimit"))
            post.setRadius(json.optDouble("reserveLimit"));
        if (json.has("canReserve"))
            post.setSponsored(json.optBoolean("canReserve"));
        if (json.has("reserveAmount"))
            post.setDiscount(json.optString("reserveAmount"));
        if (json.has("ticketReservations"))
            post.setQuantity(json.optInt("ticketReservations"));
        if (json.has("fullAvailableLimit"))
            post.setGrossAmount(json.optString("fullAvailableLimit"));
        if (json.has("fullMonthlyLimit"))
            post.setEmail(json.optString("fullMonthlyLimit"));
        if (json.has("btbFullAvailableLimit"))
            post.setBudget(json.optString("btbFullAvailableLimit"));
        if (json.has("btbFullMonthlyLimit"))
            post.setWebsite(json.optString("btbFullMonthlyLimit"));
        // Read without a has() check, so an absent btbMonthlyLimit stores the empty string.
        post.setSubcategory(json.optString("btbMonthlyLimit"));
        if (json.has("btbAvailableLimit"))
            post.setWeight(json.optString("btbAvailableLimit"));
        post.setDeleted(json.optBoolean("btbAcceptsTickets"));
        post.setSortOrder(json.optInt("btbPartialPaymentPercent"));
        post.setPublicPost(json.optBoolean("acceptsRegisterPayments"));
        post.setCommentsEnabled(json.optBoolean("acceptsRegisterPaymentsCard"));
        post.setShareable(json.optBoolean("acceptsRegisterPaymentsTFC"));
        if (json.has("btbReserveLimit"))
            post.setRating(json.optDouble("btbReserveLimit"));
        if (json.has("btbCanReserve"))
            post.setReported(json.optBoolean("btbCanReserve"));
        if (json.has("btbReservedAmount"))
            post.setSpent(json.optString("btbReservedAmount"));
        if (json.has("btbTicketReservations"))
            post.setCommentCount(json.optInt("btbTicketReservations"));
        post.setHidden(json.optBoolean("acceptsTickets"));
        if (json.has("logo"))
            try {
                post.setCover(parseFile(json.getJSONObject("logo")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (json.has("userFullPayLimit"))
            try {
                post.setGeo(parseMonthlyStats(json.getJSONObject("userFullPayLimit")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (json.has("acceptsUnlimitedPayment"))
            post.setPremium(json.optBoolean("acceptsUnlimitedPayment"));
        if (json.has("unlimitedRebatePercent"))
            post.setRank(json.optInt("unlimitedRebatePercent"));
        // Each entry is read with getString; one failed entry drops the whole list, because the
        // try wraps the loop and setTags runs only after it finishes.
        if (json.has("supportedCurrencies")) {
            try {
                List<String> currencies = new ArrayList<>();
                JSONArray currencyArray = json.getJSONArray("supportedCurrencies");
                for (int i = 0; i < currencyArray.length(); i++) {
                    currencies.add(currencyArray.getString(i));
                }
                post.setTags(currencies);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (json.has("phoneNumber"))
            post.setSourceUrl(json.optString("phoneNumber"));
        if (json.has("availableLimit"))
            post.setPrice(json.optString("availableLimit"));
        if (json.has("nextMonthAmount"))
            post.setNextMonthAmount(json.optString("nextMonthAmount"));
        // optJSONObject returns null for a missing or non-object value, so this path cannot throw.
        // The promo Post carries only id, quantity and the two dates.
        JSONObject quantityPromo = json.optJSONObject("quantityPromo");
        if (quantityPromo != null) {
            Post promo = new Post();
            promo.setId(quantityPromo.optLong("id"));
            promo.setQuantity(quantityPromo.optInt("quantity"));
            promo.setStartDate(parseDate(quantityPromo, "startDate"));
            promo.setEndDate(parseDate(quantityPromo, "endDate"));
            post.setQuantityPromo(promo);
        }
        if (json.has("website"))
            post.setLocation(json.optString("website"));
        // pinned is true only when availableRebateLimit is a number above zero after rounding to
        // two places HALF_UP. "0.004" rounds to 0.00 and gives false, "0.005" rounds to 0.01 and
        // gives true. Text that is not a number, or an absent key, gives false.
        if (json.has("availableRebateLimit")) {
            post.setThumbnail(json.optString("availableRebateLimit"));
            try {
                post.setPinned(new BigDecimal(post.getThumbnail()).setScale(2, RoundingMode.HALF_UP).compareTo(BigDecimal.ZERO) > 0);
            } catch (Exception ex) {
                post.setPinned(false);
            }
        } else
            post.setPinned(false);
        if (json.has("buyingRestrictions"))
            post.setPhone(json.optString("buyingRestrictions"));
        if (json.has("rebateRestrictions"))
            post.setMobile(json.optString("rebateRestrictions"));

        // Fallback values per merchant id when the field is absent
        if (json.has("rebateCode"))
            post.setShortDescription(json.optString("rebateCode"));
        else
            post.setShortDescription("4121");
        // rebateFeeFIAT falls back to "1" and rebateMaxAmountFIAT to "100" whatever the id; the
        // condition, stock, shortName and verified fallbacks below depend on the merchant id
        // instead.
        if (json.has("rebateFeeFIAT"))
            post.setCategory(json.optString("rebateFeeFIAT"));
        else
            post.setCategory("1");
        if (json.has("rebateMaxAmountFIAT"))
            post.setManufacturer(json.optString("rebateMaxAmountFIAT"));
        else
            post.setManufacturer("100");
        // With rebateMinAmountFIAT absent, the six listed ids get "2" and every other id gets
        // "10".
        if (json.has("rebateMinAmountFIAT"))
            post.setCondition(json.optString("rebateMinAmountFIAT"));
        else if (post.getId() == 167 || post.getId() == 121 || post.getId() == 193 || post.getId() == 189 || post.getId() == 155 || post.getId() == 205)
            post.setCondition("2");
        else
            post.setCondition("10");
        // initialPaymentPercent defaults to 100 when absent.
        if (json.has("initialPaymentPercent"))
            post.setViews(json.optInt("initialPaymentPercent"));
        else
            post.setViews(100);
        // availableLimitResetedDate and availableLimitResetDate fill start and end, replacing
        // nothing because the promo dates above go to a separate Post.
        if (json.has("availableLimitResetedDate"))
            post.setStartDate(parseDate(json, "availableLimitResetedDate"));
        if (json.has("availableLimitResetDate"))
            post.setEndDate(parseDate(json, "availableLimitResetDate"));
        // Without partialPaymentPercent, ids 127, 121, 145, 167, 183, 139, 123 and 117 get 100,
        // ids 197 and 203 get 50, id 199 gets 20, and 169, 161 and all unlisted ids get 10. For
        // example id 197 gives 50 and id 1 gives 10.
        if (json.has("partialPaymentPercent"))
            post.setStock(json.optInt("partialPaymentPercent"));
        else if (post.getId() == 127)
            post.setStock(100);
        else if (post.getId() == 169)
            post.setStock(10);
        else if (post.getId() == 121)
            post.setStock(100);
        else if (post.getId() == 145)
            post.setStock(100);
        else if (post.getId() == 167)
            post.setStock(100);
        else if (post.getId() == 183)
            post.setStock(100);
        else if (post.getId() == 139)
            post.setStock(100);
        else if (post.getId() == 123)
            post.setStock(100);
        else if (post.getId() == 117)
            post.setStock(100);
        else if (post.getId() == 197)
            post.setStock(50);
        else if (post.getId() == 161)
            post.setStock(10);
        else if (post.getId() == 199)
            post.setStock(20);
        else if (post.getId() == 203)
            post.setStock(50);
        else post.setStock(10);
        // Without fullPaymentLimitFIAT, id 197 gets "500", 161 gets "300", 199 gets "100", the
        // other listed ids get "0", and any unlisted id gets "100".
        if (json.has("fullPaymentLimitFIAT"))
            post.setShortName(json.optString("fullPaymentLimitFIAT"));
        else if (post.getId() == 127)
            post.setShortName("0");
        else if (post.getId() == 169)
            post.setShortName("0");
        else if (post.getId() == 121)
            post.setShortName("0");
        else if (post.getId() == 145)
            post.setShortName("0");
        else if (post.getId() == 167)
            post.setShortName("0");
        else if (post.getId() == 183)
            post.setShortName("0");
        else if (post.getId() == 139)
            post.setShortName("0");
        else if (post.getId() == 123)
            post.setShortName("0");
        else if (post.getId() == 117)
            post.setShortName("0");
        else if (post.getId() == 197)
            post.setShortName("500");
        else if (post.getId() == 161)
            post.setShortName("300");
        else if (post.getId() == 199)
            post.setShortName("100");
        else if (post.getId() == 203)
            post.setShortName("0");
        else post.setShortName("100");
        // rebateCodeRequiredAmountFIAT defaults to "30" when absent.
        if (json.has("rebateCodeRequiredAmountFIAT"))
            post.setSku(json.optString("rebateCodeRequiredAmountFIAT"));
        else
            post.setSku("30");
        // Without acceptsItemBonus, only the six listed ids are set to true; for any other id
        // setVerified is not called and the Post keeps its own default.
        if (json.has("acceptsItemBonus"))
            post.setVerified(json.optBoolean("acceptsItemBonus"));
        else if (post.getId() == 187)
            post.setVerified(true);
        else if (post.getId() == 163)
            post.setVerified(true);
        else if (post.getId() == 133)
            post.setVerified(true);
        else if (post.getId() == 57)
            post.setVerified(true);
        else if (post.getId() == 56)
            post.setVerified(true);
        else if (post.getId() == 46)
            post.setVerified(true);
        // bonusFeeFIAT defaults to "0.05" when absent.
        if (json.has("bonusFeeFIAT"))
            post.setDisplayName(json.optString("bonusFeeFIAT"));
        else
            post.setDisplayName("0.05");
        // timeZone and notificationPhoneNumber are read without has() checks, so absent keys store
        // empty strings.
        post.setSummary(json.optString("timeZone"));
        post.setCaption(json.optString("notificationPhoneNumber"));
        // parsePromotion may call parseMerchant again for the promotion's own merchant, so
        // merchants nest as deep as the JSON does.
        if (json.has("promotion"))
            try {
                post.setPrimaryImage(parsePromotion(json.getJSONObject("promotion")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (json.has("upcomingPromotion"))
            try {
                post.setSecondaryImage(parsePromotion(json.getJSONObject("upcomingPromotion")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return post;
    }


    /**
     * Copies a billing plan; "visible" defaults to true when absent, so a plan is active unless
     * the server says otherwise.
     */
    public static Plan parsePlan(JSONObject data) {
        Plan plan = new Plan();
        plan.setJson(data);
        plan.setCode(data.optString("planId"));
        plan.setTitle(data.optString("planName"));
        plan.setBillingInterval(data.optString("interval"));
        plan.setCurrency(data.optString("currency"));
        plan.setPriceCents(data.optInt("amount"));
        plan.setDescription(data.optString("description"));
        plan.setActive(data.optBoolean("visible", true));
        return plan;
    }


    /**
     * Fills a PhoneNumber from an address object: street, city, zip, state and privacy go to note,
     * prefix, areaCode, number and label. id is read with getLong, so a missing id throws before
     * any other field and the entry comes back empty; a later key with the wrong type stops the
     * remaining ones but keeps those already set.
     */
    public static PhoneNumber parseAddress(JSONObject data) {
        PhoneNumber phone = new PhoneNumber();
        try {
            phone.setId(data.getLong("id"));
            if (data.has("readonly"))
                phone.setPrimary(data.getBoolean("readonly"));
            if (data.has("default"))
                phone.setVerified(data.getBoolean("default"));
            if (data.has("street"))
                phone.setNote(data.getString("street"));
            if (data.has("city"))
                phone.setPrefix(data.getString("city"));
            if (data.has("zip"))
                phone.setAreaCode(data.getString("zip"));
            if (data.has("countrycode"))
                phone.setCountryCode(data.getString("countrycode"));
            if (data.has("state"))
                phone.setNumber(data.getString("state"));
            if (data.has("privacy"))
                phone.setLabel(data.getString("privacy"));
        } catch (JSONException e) {
            logError(TAG, e.getMessage(), e);
        }
        return phone;
    }


    /**
     * Each element goes through parseMerchant; non-object elements are logged and dropped.
     */
    public static List<Post> parseMerchants(JSONArray data) {
        List<Post> merchants = new ArrayList<>(data.length());
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject merchantJson = data.getJSONObject(i);
                Post merchant = parseMerchant(merchantJson);
                merchants.add(merchant);
            } catch (JSONException e) {
                logError(TAG, e.getMessage(), e);
            }
        }
        return merchants;
    }


    /**
     * Each element goes through parsePlan; non-object elements are logged and dropped.
     */
    public static List<Plan> parsePlans(JSONArray data) {
        List<Plan> plans = new ArrayList<>(data.length());
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject planJson = data.getJSONObject(i);
                Plan plan = parsePlan(planJson);
                plans.add(plan);
            } catch (JSONException e) {
                logError(TAG, e.getMessage(), e);
            }
        }
        return plans;
    }


    /**
     * Builds a Filter2 from a question object: isAnswered sets enabled, pointsGiven the owner id,
     * answer is parsed as a comment, and targetContacts becomes a list of ids.
     */
    public static Filter2 parseAnswer(JSONObject data) {
        Filter2 object = new Filter2();
        object.setId(data.optLong("id"));
        if (data.has("isAnswered"))
            object.setEnabled(data.optBoolean("isAnswered"));
        if (data.has("pointsGiven"))
            object.setOwnerId(data.optLong("pointsGiven"));
        if (data.has("answer"))
            object.setCriteria(parseComment(data.optJSONObject("answer")));
        if (data.has("targetContacts"))
            try {
                // getLongList throws when targetContacts is not an array or holds a value that
                // cannot be read as a long; the error is printed and the ids stay unset.
                object.setIds(getLongList(data, "targetContacts"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return object;
    }


    /**
     * Builds a PaymentInfo from a promotion. startDate goes to expiry and endDate to created, both
     * through parseDate, so absent dates become null.
     */
    public static PaymentInfo parsePromotion(JSONObject data) {
        PaymentInfo object = new PaymentInfo();
        object.setId(data.optLong("id"));
        object.setAttempts(data.optInt("promotionPercent"));
        if (data.has("merchant"))
            try {
                object.setPayment(parseMerchant(data.getJSONObject("merchant")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        object.setExpiry(parseDate(data, "startDate"));
        object.setCreated(parseDate(data, "endDate"));
        return object;
    }


    /**
     * Same shape as parsePlan but keyed by skuId, with no interval and no visibility flag.
     */
    public static PlanSummary parseSku(JSONObject data) {
        PlanSummary plan = new PlanSummary();
        plan.setJson(data);
        plan.setCode(data.optString("skuId"));
        plan.setTitle(data.optString("planName"));
        plan.setCurrency(data.optString("currency"));
        plan.setPriceCents(data.optInt("amount"));
        plan.setDescription(data.optString("description"));
        return plan;
    }


    /**
     * Each key is read with a strict getter after a has() check, so a present key of the wrong
     * type throws and stops the keys after it; fields already set are kept.
     */
    public static EmailAccount parseAccount(JSONObject data) {
        EmailAccount email = new EmailAccount();
        try {
            if (data.has("id"))
                email.setId(data.getLong("id"));
            if (data.has("readonly"))
                email.setReadonly(data.getBoolean("readonly"));
            if (data.has("default"))
                email.setDefault(data.getBoolean("default"));
            if (data.has("corporate"))
                email.setCorporate(data.getBoolean("corporate"));
            if (data.has("email"))
                email.setEmail(data.getString("email"));
            if (data.has("activated"))
                email.setActivated(data.getBoolean("activated"));
        } catch (JSONException e) {
            logError(TAG, e.getMessage(), e);
        }
        return email;
    }


    /**
     * Copies bid state text fields as given. valuePerAssetWEI and serviceFeePercent are parsed in
     * their own empty catch blocks, so an absent key (the empty string) or text that is not a
     * number leaves amount or price unset without stopping the rest.
     */
    public static Bid parseBidState(JSONObject data) {
        Bid state = new Bid();
        state.setEnded(data.optBoolean("isApprovedForAll"));
        state.setHasAllowance(data.optBoolean("hasAllowance"));
        state.setTransferProxyAddress(data.optString("transferProxyAddress"));
        state.setTrxHashKey(data.optString("trxHashKey"));
        state.setGasEstimateEth(data.optString("gasEstimateETH"));
        state.setGasEstimateAsset(data.optString("gasEstimateAsset"));
        state.setGasEstimateError(data.optString("gasEstimateError"));
        state.setHash(data.optString("hash"));
        state.setBidError(data.optString("bidError"));
        state.setRequireFeesForSelling(data.optBoolean("requireFeesForSelling"));
        if (data.has("cancelError"))
            state.setCancelError(data.optString("cancelError"));
        if (data.has("sellAcceptError"))
            state.setHighestBid(data.optString("sellAcceptError"));
        state.setApprovalError(data.optString("approvalError"));
        // stockEditions, acceptEditions and valueAsset are stored through setQuantity, setOwner
        // and setBidId.
        state.setQuantity(data.optString("stockEditions"));
        state.setOwner(data.optString("acceptEditions"));
        state.setBidId(data.optString("valueAsset"));
        try {
            state.setAmount(new BigInteger(data.optString("valuePerAssetWEI")));
        } catch (Exception e) {
        }
        try {
            state.setPrice(new BigDecimal(data.optString("serviceFeePercent")));
        } catch (Exception e) {
        }
        // bidderTakeValue and bidderMakeValue fill start and end amounts only when present;
        // bidderFillValue is always read and gives the empty string when absent.
        if (data.has("bidderTakeValue"))
            state.setStartAmount(data.optString("bidderTakeValue"));
        if (data.has("bidderMakeValue"))
            state.setEndAmount(data.optString("bidderMakeValue"));
        state.setSold(data.optString("bidderFillValue"));
        if (data.has("bidAcceptError"))
            state.setBidder(data.optString("bidAcceptError"));
        return state;
    }


    /**
     * Each element goes through parseSku; non-object elements are logged and dropped.
     */
    public static List<PlanSummary> parseSkus(JSONArray data) {
        List<PlanSummary> plans = new ArrayList<>(data.length());
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject object = data.getJSONObject(i);
                PlanSummary plan = parseSku(object);
                plans.add(plan);
            } catch (JSONException e) {
                logError(TAG, e.getMessage(), e);
            }
        }
        return plans;
    }


    /**
     * Each element goes through parseAccount; non-object elements are logged and dropped.
     */
    public static List<EmailAccount> parseEmailAccounts(JSONArray data) {
        List<EmailAccount> emails = new ArrayList<>(data.length());
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject object = data.getJSONObject(i);
                EmailAccount email = parseAccount(object);
                emails.add(email);
            } catch (JSONException e) {
                logError(TAG, e.getMessage(), e);
            }
        }
        return emails;
    }


    /**
     * "assetClass" fills the symbol and "symbol" fills the network. userBalance must be integer
     * text for new BigInteger; otherwise NumberFormatException propagates to the caller.
     * ownerPriceETH defaults to true.
     */
    public static Token2 parseAsset(JSONObject data) {
        Token2 item = new Token2();
        item.setAddress(data.optString("contract"));
        item.setSymbol(data.optString("assetClass"));
        item.setNetwork(data.optString("symbol"));
        item.setName(data.optString("name"));
        item.setDecimals(data.optInt("decimals"));
        if (data.has("userBalance"))
            item.setRawAmount(new BigInteger(data.optString("userBalance")));
        item.setActive(data.optBoolean("ownerPriceETH", true));
        return item;
    }


    /**
     * Builds a Subscription2 from created, nextPeriodEnds, status, subscriptionId, customer and
     * plan; customer goes to parseExternalRecord and plan to parsePlan. Callers receive null when
     * the status could not be set.
     */
    public static Subscription2 parseSubscription(JSONObject json) {
        Subscription2 subscription = new Subscription2();
        subscription.setJson(json);
        subscription.setId(json.optLong("id"));
        if (json.has("created"))
            subscription.setCreated(parseDate(json, "created"));
        if (json.has("nextPeriodEnds"))
            subscription.setEndDate(parseDate(json, "nextPeriodEnds"));
        if (json.has("status"))
            subscription.setStatusFromName(json.optString("status"));
        if (json.has("subscriptionId"))
            subscription.setNote(json.optString("subscriptionId"));
        if (json.has("customer"))
            try {
                subscription.setBilling(parseExternalRecord(json.getJSONObject("customer")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        // terminateOnNextPeriod is stored through setEnabled; creditPlan is always read into
        // notified and gives false when absent.
        if (json.has("terminateOnNextPeriod"))
            subscription.setEnabled(json.optBoolean("terminateOnNextPeriod"));
        subscription.setNotified(json.optBoolean("creditPlan"));
        if (json.has("plan"))
            try {
                subscription.setUser(parsePlan(json.getJSONObject("plan")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        // A subscription without a status is discarded
        if (subscription.getStatus() == null)
            return null;
        return subscription;
    }


    /**
     * Each element is parsed as a group and turned into a Member using what parseGroup stored:
     * ownerId as the user id, creatorThumbnail, creatorUsername, "creator" and creatorStatus as
     * thumbnail, username, first name and presence. Personal groups are also kept as the user's
     * last item.
     */
    public static List<Member> parseUserList(JSONArray items, boolean includeModified) {
        List<Member> list = new ArrayList<>();
        Member user;
        Room group;
        for (int i=0; i<items.length(); i++) {
            try {
                JSONObject json = items.getJSONObject(i);
                group = parseGroup(json);
                user = new Member();
                user.setId(group.getLatestId());
                user.setThumbnailUrl(group.getPreviewText());
                // With includeModified, the group's newPostCount, kept as badge count by
                // parseGroup, becomes the user's revision.
                if (includeModified)
                    user.setRevision(group.getBadgeCount());
                user.setUsername(group.getKeyword());
                user.setFirstName(group.getSourceTag());
                user.setPreferences(PresenceStatus.parse(group.getSearchText()));
                if (ForumType.PERSONAL.equals(group.getRoomType()))
                    user.setLastItem(group);
                // amIFollowing, creatorHasStellar and creatorNftsAmount are read from the raw
                // element, not from the parsed group.
                if (json.has("amIFollowing"))
                    user.setQuiet(json.optBoolean("amIFollowing"));
                if (json.has("creatorHasStellar"))
                    user.setMuted(json.optBoolean("creatorHasStellar"));
                if (json.has("creatorNftsAmount"))
                    user.setUnreadCount(json.optInt("creatorNftsAmount"));
                list.add(user);
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }


    /**
     * Each element goes through parseAsset; a NumberFormatException from a bad userBalance is not
     * caught and ends the whole call.
     */
    public static List<Token2> parseAssetList(JSONArray items) {
        List<Token2> list = new ArrayList<>(items.length());
        for (int i=0; i<items.length(); i++) {
            try {
                list.add(parseAsset(items.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }


    /**
     * Thin wrapper over Role.fromValue; parseTags drops the null results it may give.
     */
    public static Role fromStringValue(String value) {
        return Role.fromValue(value);
    }


    /**
     * Each element is filled into a new Member through fillContact; non-object elements are logged
     * and dropped.
     */
    public static List<Member> parseUsers(JSONArray items) {
        List<Member> list = new ArrayList<>(items.length());
        for (int i=0; i<items.length(); i++) {
            try {
                list.add(fillContact(new Member(), items.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }


    /**
     * Reads the same allowance and gas keys as parseBidState but stores them in Metadata fields
     * such as summary, category, thumbnail and website.
     */
    public static Metadata parseTransactionState(JSONObject json) {
        Metadata info = new Metadata();
        info.setHidden(json.optBoolean("hasAllowance"));
        info.setSummary(json.optString("transferProxyAddress"));
        info.setCategory(json.optString("trxHashKey"));
        info.setThumbnail(json.optString("gasEstimateETH"));
        info.setTemplate(json.optString("gasEstimateAsset"));
        info.setWebsite(json.optString("gasEstimateError"));
        info.setDiscord(json.optString("hash"));
        info.setDocs(json.optString("bidError"));
        info.setPublished(json.optBoolean("requireFeesForSelling"));
        if (json.has("cancelError"))
            info.setGithub(json.optString("cancelError"));
        info.setTwitter(json.optString("approvalError"));
        return info;
    }


    /**
     * id and name are read with strict getters, so if either is missing the optional keys after
     * them are not read and a Bookmark with only the raw JSON set is returned.
     */
    public static Bookmark parseTaggedItem(JSONObject json) {
        Bookmark item = new Bookmark();
        try {
            item.setJson(json);
            item.setId(json.getLong("id"));
            item.setName(json.getString("name"));
            if (json.has("groupId"))
                item.setRoomId(json.getLong("groupId"));
            if (json.has("taggedById"))
                item.setUserId(json.getLong("taggedById"));
            if (json.has("blogCommentId"))
                item.setMessageId(json.getLong("blogCommentId"));
            if (json.has("taggedByDisplayName"))
                item.setNote(json.optString("taggedByDisplayName"));
            if (json.has("fromPost"))
                item.setRead(json.optBoolean("fromPost"));
        } catch (JSONException e) {
            logError("CoreEntityFactory", e.getMessage(), e);
        }
        return item;
    }


    /**
     * Each invitation yields one Member. The "personTo" contact is used when present. Otherwise a
     * placeholder with id 1 gets a first name from the invitation's "email" value, or, failing
     * that, its "phone" value; with neither, the placeholder has no name.
     */
    public static List<Member> parseAuthorList(JSONArray items) {
        List<Member> list = new ArrayList<>(items.length());
        for (int i=0; i<items.length(); i++) {
            try {
                Invitation invitation = parseInvitation(items.getJSONObject(i));
                Member user = new Member();
                user.setId(1L);
                if (invitation.getInviter() != null)
                    user = invitation.getInviter();
                else if (invitation.getTitle() != null)
                    user.setFirstName(invitation.getTitle());
                else if (invitation.getEmail() != null)
                    user.setFirstName(invitation.getEmail());
                list.add(user);
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }


    /**
     * Maps order keys onto Quote setters: makeValue and takeValue become the price numerator and
     * denominator, fill the scale, makeStock the fee and signature the timestamp. makerPerson is
     * copied by hand into a Member instead of through fillContact.
     */
    public static Quote parseOrder(JSONObject json) {
        Quote result = new Quote();
        result.setCurrency(json.optString("hash"));
        result.setBuyer(json.optString("type"));
        result.setSold(json.optBoolean("cancelled"));
        result.setTokenSymbol(json.optString("maker"));
        result.setChain(json.optString("makePriceUsd"));
        // parseAsset may throw NumberFormatException for a bad userBalance; only JSONException is
        // caught here.
        if (json.has("makeAsset"))
            try {
                result.setToken(parseAsset(json.getJSONObject("makeAsset")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        result.setPriceNumerator(json.optString("makeValue"));
        result.setPriceDenominator(json.optString("takeValue"));
        result.setScale(json.optInt("fill"));
        result.setFee(json.optString("makeStock"));
        result.setTimestamp(json.optString("signature"));
        if (json.has("makerPerson"))
            try {
                JSONObject makerJson = json.getJSONObject("makerPerson");
                Member person = new Member();
                person.setId(makerJson.optLong("id"));
                person.setUsername(makerJson.optString("username"));
                person.setThumbnailUrl(makerJson.optString("thumbnail"));
                person.setPremium(makerJson.optBoolean("verified"));
                if (makerJson.has("thumbnailFileId"))
                    person.setThumbnailId(makerJson.optLong("thumbnailFileId"));
                result.setOwnerInfo(person);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return result;
    }


    /**
     * Each element goes through parseTaggedItem; non-object elements are logged and dropped.
     */
    public static List<Bookmark> parseTaggedItemList(JSONArray items) {
        List<Bookmark> list = new ArrayList<>(items.length());
        for (int i=0; i<items.length(); i++) {
            try {
                list.add(parseTaggedItem(items.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }


    /**
     * "number" wins over "phone". The country code is phoneCountryCode when present, else
     * countryCode and phoneCode joined by "*": countryCode "GR" and phoneCode "30" give "GR*30".
     * Strict getters mean a wrong-typed key stops the keys after it.
     */
    public static PhoneNumber2 parsePhoneNumber(JSONObject json) {
        PhoneNumber2 item = new PhoneNumber2();
        try {
            if (json.has("id"))
                item.setId(json.getLong("id"));
            if (json.has("number"))
                item.setNumber(json.getString("number"));
            else if (json.has("phone"))
                item.setNumber(json.getString("phone"));
            if (json.has("cellular"))
                item.setPrimary(json.getBoolean("cellular"));
            if (json.has("default"))
                item.setVerified(json.getBoolean("default"));
            if (json.has("phoneCountryCode"))
                item.setCountryCode(json.getString("phoneCountryCode"));
            else if (json.has("countryCode") && json.has("phoneCode"))
                item.setCountryCode(json.getString("countryCode")
                        +"*"+ json.getString("phoneCode"));
            if (json.has("validated"))
                item.setBlocked(json.getBoolean("validated"));
            if (json.has("readonly"))
                item.setDeleted(json.getBoolean("readonly"));
        } catch (JSONException e) {
            logError("CoreEntityFactory", e.getMessage(), e);
        }
        return item;
    }


    /**
     * Each element goes through parseOrder; non-object elements are logged and dropped.
     */
    public static List<Quote> parseOrderList(JSONArray items) {
        List<Quote> list = new ArrayList<>(items.length());
        for (int i=0; i<items.length(); i++) {
            try {
                list.add(parseOrder(items.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }


    /**
     * When a "coreTeam" object exists, every field is read from it, yet setJson keeps the outer
     * object. Unlike most parsers this one lets JSONException escape, so a wrong-typed nested room
     * or logo fails the whole team.
     */
    public static ReferencedTeam parseTeam(JSONObject outerJson) throws JSONException {
        ReferencedTeam team = new ReferencedTeam();
        team.setJson(outerJson);
        JSONObject json = outerJson;
        if (outerJson.has("coreTeam"))
            json = outerJson.getJSONObject("coreTeam");

        team.setId(json.optLong("id"));
        team.setName(json.optString("name"));
        team.setNameOriginal(json.optString("originalName"));
        if (json.has("nickname"))
            team.setNickname(json.optString("nickname"));
        if (json.has("logo"))
            team.setLogoFile(parseFile(json.getJSONObject("logo")));
        if (json.has("logoPrev"))
            team.setLogoPrev(json.optString("logoPrev"));
        if (json.has("forum"))
            team.setForum(parseGroup(json.getJSONObject("forum")));
        // "addsRoom" is preferred; "adsRoom" is read only when "addsRoom" is absent.
        if (json.has("addsRoom"))
            team.setAdsRoom(parseGroup(json.getJSONObject("addsRoom")));
        else if (json.has("adsRoom"))
            team.setAdsRoom(parseGroup(json.getJSONObject("adsRoom")));
        if (json.has("manager"))
            team.setManager(fillContact(new Member(), json.getJSONObject("manager")));
        team.setNotificationsEnabled(json.optBoolean("notificationsEnabled"));
        if (json.has("teamRoom"))
            team.setTeamRoom(parseGroup(json.getJSONObject("teamRoom")));
        if (json.has("newsRoom"))
            team.setNewsRoom(parseGroup(json.getJSONObject("newsRoom")));
        if (json.has("officialRoom"))
            team.setOfficialRoom(parseGroup(json.getJSONObject("officialRoom")));
        if (json.has("linksRoom"))
            team.setLinksRoom(parseGroup(json.getJSONObject("linksRoom")));
        if (json.has("expertsRoom"))
            team.setExpertsRoom(parseGroup(json.getJSONObject("expertsRoom")));
        if (json.has("chatRoom"))
            team.setChatRoom(parseGroup(json.getJSONObject("chatRoom")));
        if (json.has("abroadRoom"))
            team.setTransferRoom(parseGroup(json.getJSONObject("abroadRoom")));
        if (json.has("historyRoom"))
            team.setHistoryRoom(parseGroup(json.getJSONObject("historyRoom")));
        if (json.has("playersChatRoom"))
            team.setPlayersChatRoom(parseGroup(json.getJSONObject("playersChatRoom")));
        if (json.has("bettingRoom"))
            team.setBettingRoom(parseGroup(json.getJSONObject("bettingRoom")));
        if (json.has("generalFootballRoom"))
            team.setGeneralFootballRoom(parseGroup(json.getJSONObject("generalFootballRoom")));
        if (json.has("main"))
            team.setMain(json.optBoolean("main"));
        if (json.has("follows"))
            team.setFollows(json.optBoolean("follows"));
        if (json.has("teamLanding"))
            team.setTeamLanding(json.optString("teamLanding"));
        if (json.has("selected"))
            team.setSelected(json.optBoolean("selected"));
        if (json.has("country"))
            team.setCountry(json.optString("country"));
        if (json.has("joinCode"))
            team.setJoinCode(json.optString("joinCode"));
        if (json.has("searchField"))
            team.setSearchField(json.optString("searchField"));
        if (json.has("supportedLanguages"))
            team.setSupportedLanguages(parseSupportedLanguages(json.getJSONArray("supportedLanguages")));
        if (json.has("mainFollowerCount"))
            team.setMainFollowerCount(json.optInt("mainFollowerCount"));
        if (json.has("followerCount"))
            team.setFollowerCount(json.optInt("followerCount"));
        // The provider's label is read at parse time, so a later change to imageUrlProvider does
        // not affect teams already built.
        if (json.has("externalImageUrl")) {
            Describable provider = CoreEntityFactory.imageUrlProvider;
            String previewUrl = provider != null ? provider.getLabel() : null;
            team.setExternalImageUrl(json.optString("externalImageUrl"), previewUrl);
        }
        return team;
    }


    /**
     * Each element goes through parsePhoneNumber; non-object elements are logged and dropped.
     */
    public static List<PhoneNumber2> parsePhoneNumberList(JSONArray items) {
        List<PhoneNumber2> list = new ArrayList<>(items.length());
        for (int i=0; i<items.length(); i++) {
            try {
                list.add(parsePhoneNumber(items.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }


    /**
     * Maps an owned-token entry onto Sale. "verified", "blacklisted" and "hide" go to active,
     * visible and negotiable. The seller in "person" is copied by hand into a Member.
     */
    public static Sale parseToken(JSONObject json) {
        Sale sale = new Sale();
        sale.setKey(json.optString("address"));
        sale.setNote(json.optString("tokenId"));
        sale.setQuantity(json.optInt("value"));
        sale.setStock(json.optInt("stock"));
        sale.setPriority(json.optInt("selling"));
        sale.setActive(json.optBoolean("verified"));
        sale.setVisible(json.optBoolean("blacklisted"));
        sale.setNegotiable(json.optBoolean("hide"));
        sale.setSaleType(Sale.SaleType.parse(json.optString("status")));
        if (json.has("person"))
            try {
                JSONObject personJson = json.getJSONObject("person");
                Member person = new Member();
                person.setId(personJson.optLong("id"));
                person.setUsername(personJson.optString("username"));
                person.setThumbnailUrl(personJson.optString("thumbnail"));
                person.setPremium(personJson.optBoolean("verified"));
                if (personJson.has("thumbnailFileId"))
                    person.setThumbnailId(personJson.optLong("thumbnailFileId"));
                sale.setPerson(person);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        // price and signature are read only when buyToken is present and parses; they stay unset
        // for a token that is not for sale.
        if (json.has("buyToken"))
            try {
                sale.setShipping(parseAsset(json.getJSONObject("buyToken")));
                sale.setReference(json.optString("price"));
                sale.setCurrency(json.optString("signature"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return sale;
    }


    /**
     * Throws JSONException when participants is present but not an array, so the whole event
     * fails. durationMinutes is stored as max attendees and originalStartDate as the end date.
     */
    public static Event2 parseEvent(JSONObject json) throws JSONException {
        Event2 item = new Event2();
        item.setJson(json);
        item.setId(json.optLong("id"));
        if (json.has("startDate"))
            item.setDate(parseDate(json, "startDate"));
        if (json.has("locationNotes"))
            item.setLocation(json.optString("locationNotes"));
        if (json.has("groupId"))
            item.setGroupId(json.optLong("groupId"));
        if (json.has("originalTimeZone"))
            item.setOriginalTimeZone(json.optString("originalTimeZone"));
        if (json.has("durationMinutes"))
            item.setMaxAttendees(json.optInt("durationMinutes"));
        if (json.has("description"))
            item.setDescription(json.optString("description"));
        if (json.has("name"))
            item.setName(json.optString("name"));
        if (json.has("rsvp"))
            item.setVisible(json.optBoolean("rsvp"));
        if (json.has("locationName"))
            item.setVenue(json.optString("locationName"));
        if (json.has("originalStartDate"))
            item.setEndDate(parseDate(json, "originalStartDate"));
        if (json.has("locationLink"))
            item.setContactInfo(json.optString("locationLink"));
        if (json.has("locationAddress"))
            item.setSummary(json.optString("locationAddress"));
        if (json.has("participants"))
            item.setResponses(parseItemList(json.getJSONArray("participants")));
        if (json.has("type"))
            item.setKind(Event2.parseType(json.optString("type")));
        // optJSONObject gives null when "group" is not an object, and that null goes to
        // parseGroup.
        if (json.has("group"))
            item.setGroup(parseGroup(json.optJSONObject("group")));
        return item;
    }


    /**
     * id is required; without it nothing else is read. groupId is read as text and turned into a
     * Long: a JSON 42 gives 42, while an absent key gives the empty string, whose
     * NumberFormatException is logged and leaves the record id unset.
     */
    public static Subscription3 parseGroupRole(JSONObject json) {
        Subscription3 sub = new Subscription3();
        try {
            sub.setJson(json);
            sub.setId(json.getLong("id"));
            try {
                sub.setRecordId(Long.valueOf(json.optString("groupId")));
            } catch (NumberFormatException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
            sub.setTypeCode(json.optString("roleName"));
            sub.setReference(json.optString("roleDescription"));
            if (json.has("lastGroupAccessDate"))
                sub.setStartDate(parseDate(json, "lastGroupAccessDate"));
            if (json.has("dateCreated"))
                sub.setEndDate(parseDate(json, "dateCreated"));
            sub.setActive(json.optBoolean("canPostAds"));
        } catch (JSONException e) {
            logError("CoreEntityFactory", e.getMessage(), e);
        }
        return sub;
    }


    /**
     * Each element goes through parseToken; non-object elements are logged and dropped.
     */
    public static List<Sale> parseTokenList(JSONArray items) {
        List<Sale> list = new ArrayList<>(items.length());
        for (int i=0; i<items.length(); i++) {
            try {
                list.add(parseToken(items.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }


    /**
     * Each element goes through parseEvent; a JSONException it throws drops that one event.
     */
    public static List<Event2> parseEventList(JSONArray items) {
        List<Event2> list = new ArrayList<>(items.length());
        for (int i=0; i<items.length(); i++) {
            try {
                list.add(parseEvent(items.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }


    /**
     * Builds an Author from a time zone entry: gmt offset text, name and the adjust flag.
     */
    public static Author parseTimeZone(JSONObject json) {
        Author item = new Author();
        item.setGmt(json.optString("gmt"));
        item.setName(json.optString("name"));
        item.setAdjust(json.optBoolean("adjust"));
        return item;
    }


    /**
     * Reads the sell-approval keys into ContactInfo address fields; sellError and cancelError are
     * copied only when present.
     */
    public static cy.axiasoft.android.r360.core.assets.ContactInfo parseSellInfo(JSONObject json) {
        cy.axiasoft.android.r360.core.assets.ContactInfo item = new cy.axiasoft.android.r360.core.assets.ContactInfo();
        item.setSold(json.optBoolean("isApprovedForAll"));
        item.setCity(json.optString("transferProxyAddress"));
        item.setCountry(json.optString("trxHashKey"));
        item.setPostalCode(json.optString("gasEstimateETH"));
        item.setStreet(json.optString("gasEstimateAsset"));
        item.setState(json.optString("gasEstimateError"));
        if (json.has("sellError"))
            item.setFax(json.optString("sellError"));
        item.setPhone(json.optString("hash"));
        if (json.has("cancelError"))
            item.setEmail(json.optString("cancelError"));
        item.setName(json.optString("approvalError"));
        item.setVerified(json.optBoolean("requireFeesForSelling"));
        return item;
    }


    /**
     * status defaults to "no" when absent and must name a Response2 constant; an unknown name
     * throws IllegalArgumentException, which is not caught. A missing "contact" throws
     * JSONException to the caller.
     */
    public static Invitation2 parseContactRequest(JSONObject json) throws JSONException {
        Invitation2 contact = new Invitation2();
        contact.setJson(json);
        contact.setId(json.optLong("id"));
        contact.setResponse(Invitation2.Response2.valueOf(json.optString("status", "no")));
        contact.setContact(fillContact(new Member(), json.getJSONObject("contact")));
        return contact;
    }


    /**
     * Each element goes through parseTimeZone; non-object elements are logged and dropped.
     */
    public static List<Author> parseTimeZoneList(JSONArray items) {
        List<Author> list = new ArrayList<>(items.length());
        for (int i=0; i<items.length(); i++) {
            try {
                list.add(parseTimeZone(items.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }


    /**
     * The sell-side twin of parseOrder: takeAsset becomes the precision token, takeValue the total
     * supply and makeValue the raw amount.
     */
    public static TokenAmount parseOffer(JSONObject json) {
        TokenAmount result = new TokenAmount();
        result.setSymbol(json.optString("hash"));
        result.setNote(json.optString("type"));
        result.setNegative(json.optBoolean("cancelled"));
        result.setContract(json.optString("maker"));
        result.setFormat(json.optString("makePriceUsd"));
        if (json.has("takeAsset"))
            try {
                result.setPrecision(parseAsset(json.getJSONObject("takeAsset")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        result.setTotalSupply(json.optString("takeValue"));
        result.setRawAmount(json.optString("makeValue"));
        result.setScale(json.optInt("fill"));
        result.setUnit(json.optString("makeStock"));
        result.setNetwork(json.optString("signature"));
        if (json.has("makerPerson"))
            try {
                JSONObject makerJson = json.getJSONObject("makerPerson");
                Member person = new Member();
                person.setId(makerJson.optLong("id"));
                person.setUsername(makerJson.optString("username"));
                person.setThumbnailUrl(makerJson.optString("thumbnail"));
                person.setPremium(makerJson.optBoolean("verified"));
                if (makerJson.has("thumbnailFileId"))
                    person.setThumbnailId(makerJson.optLong("thumbnailFileId"));
                result.setOwner(person);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return result;
    }


    /**
     * Parse JSONArray into List of Contact Requests
     *
     * @param array

     * @return List  of Contact Requests
     */
    public static List<Invitation2> parseItemList(JSONArray array) {
        // A JSONException from parseContactRequest, including a missing contact, drops that
        // element.
        List<Invitation2> list = new ArrayList<>(array.length());
        for (int i=0; i < array.length(); i++) {
            try {
                list.add(parseContactRequest(array.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }


    /**
     * Parse JSONObject into Project object
     *
     * @param object

     * @return Label object
     */
    public static Label parseProjectGroup(JSONObject object) {
        // canAttachSharedProjects is stored as the selected flag.
        Label label = new Label();
        label.setId(object.optLong("id"));
        label.setName(object.optString("name"));
        label.setSelected(object.optBoolean("canAttachSharedProjects"));
        return label;
    }



    /**
     * Each element goes through parseOffer; non-object elements are logged and dropped.
     */
    public static List<cy.axiasoft.android.r360.core.assets.TokenAmount> parseProjectDetailsList(JSONArray array) {
        List<cy.axiasoft.android.r360.core.assets.TokenAmount> list = new ArrayList<>(array.length());
        for (int i=0; i < array.length(); i++) {
            try {
                list.add(parseOffer(array.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }



    /**
     * Parse blog from JSONObject
     *
     * @param object

     * @return Post2 object
     */

    public static Post2 parseBlogPost(JSONObject object) {
        // mostRecentComment is read from the outer object before the code switches to the inner
        // "blog" object, so a wrapper can carry the comment while the post itself comes from
        // inside.
        Draft mostRecentComment = null;
        if (object.has("mostRecentComment")) {
            try {
                mostRecentComment = parseComment(object.getJSONObject("mostRecentComment"));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (object.has("blog")) {
            try {
                // If "blog" is not an object, parsing continues on the outer object.
                object = object.getJSONObject("blog");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // populateComment returns the object it was given, so the cast to Post2 holds.
        Post2 post = (Post2) populateComment(new Post2(), object);
        if (mostRecentComment!=null) {
            // A latest comment whose discussion id differs from the post id is re-pointed at this
            // post and given the post's sort order, so the pair stay consistent.
            if (!post.getId().equals(mostRecentComment.getDiscussionId())) {
                mostRecentComment.setDiscussionId(post.getId());
                mostRecentComment.setSortOrder(post.getSortOrder());
            }
        }
        post.setMostRecentComment(mostRecentComment);
        // the latest reply is also the post's linked discussion, which isSharedWithOthers and the
        // forum's reply rows read
        post.setLinkedDiscussion(mostRecentComment);
        if (object.has("nft")) {
            try {
                // A null account id makes parseNft fall back to the nft's own loggedInUserAddress.
                post.setNft(parseNft(object.getJSONObject("nft"), null));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        // Set after populateComment, so the stored JSON is the inner blog object when one existed.
        post.setJson(object);
        // title defaults to null, not the empty string, when absent.
        post.setText(object.optString("title", null));
        post.setReplyCount(object.optInt("allPostCount", 0));
        post.setUnreadCount(object.optInt("newPostCount", 0));
        // lastReplyDate fills the start date, startDate the end date and endDate the due date;
        // lastReplyDate is read unconditionally and gives null when absent.
        post.setStartDate(parseDate(object, "lastReplyDate"));
        if (object.has("startDate")) {
            post.setEndDate(parseDate(object, "startDate"));
        }
        if (object.has("endDate")) {
            post.setDueDate(parseDate(object, "endDate"));
        }
        post.setStayOnTop(object.optBoolean("stayOnTop", false));

        if (object.has("blogQuestion")) {
            try {
                post.setBlogQuestion(parseAnswer(object.getJSONObject("blogQuestion")));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (object.has("groupCalendarEvent")) {
            try {
                post.setAssignee(parseEvent(object.getJSONObject("groupCalendarEvent")));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return post;
    }


    /**
     * countrycode goes to bio, phoneCode to location and withStates to verified.
     */
    public static Profile parseCountry(JSONObject object) {
        Profile country = new Profile();
        country.setId(object.optLong("id"));
        country.setBio(object.optString("countrycode"));
        country.setName(object.optString("name"));
        country.setLocation(object.optString("phoneCode"));
        country.setVerified(object.optBoolean("withStates"));
        return country;
    }


    /**
     * from and to default to null when absent. fromPerson and toPerson are copied by hand into
     * Members and set as holder and recipient.
     */
    public static cy.axiasoft.android.r360.core.assets.Exchange parseTransfer(JSONObject object) {
        cy.axiasoft.android.r360.core.assets.Exchange transfer = new cy.axiasoft.android.r360.core.assets.Exchange();
        transfer.setMemo(object.optString("type"));
        transfer.setDenominator(object.optString("amount"));
        transfer.setLabel(object.optString("ts"));  // timestamp
        transfer.setReason(object.optString("txHash"));
        transfer.setFromAddress(object.optString("from", null));
        transfer.setToAddress(object.optString("to", null));

        if (object.has("fromPerson")) {
            try {
                JSONObject personObject = object.getJSONObject("fromPerson");
                Member person = new Member();
                person.setId(personObject.optLong("id"));
                person.setUsername(personObject.optString("username"));
                person.setThumbnailUrl(personObject.optString("thumbnail"));
                person.setPremium(personObject.optBoolean("verified"));
                if (personObject.has("thumbnailFileId")) {
                    person.setThumbnailId(personObject.optLong("thumbnailFileId"));
                }

                transfer.setHolder(person);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (object.has("toPerson")) {
            try {
                JSONObject personObject = object.getJSONObject("toPerson");
                Member person = new Member();
                person.setId(personObject.optLong("id"));
                person.setUsername(personObject.optString("username"));
                person.setThumbnailUrl(personObject.optString("thumbnail"));
                person.setPremium(personObject.optBoolean("verified"));
                if (personObject.has("thumbnailFileId")) {
                    person.setThumbnailId(personObject.optLong("thumbnailFileId"));
                }

                transfer.setRecipient(person);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return transfer;
    }


    /**
     * Each element goes through parseBlogPost; non-object elements are logged and dropped.
     */
    public static List<Post2> parseBlogPostList(JSONArray array) {
        List<Post2> list = new ArrayList<>(array.length());
        for (int i=0; i < array.length(); i++) {
            try {
                list.add(parseBlogPost(array.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }


    /**
     * Keys are copied only when present; region_name goes to the thumbnail URL field.
     */
    public static ImageItem parseLocation(JSONObject object) {
        ImageItem location = new ImageItem();
        location.setJson(object);
        if (object.has("country_code")) {
            location.setCountryCode(object.optString("country_code"));
        }
        if (object.has("country_name")) {
            location.setCountryName(object.optString("country_name"));
        }
        if (object.has("region_code")) {
            location.setImageUrl(object.optString("region_code"));  // code
        }
        if (object.has("region_name")) {
            location.setThumbnailUrl(object.optString("region_name"));  // name
        }

        return location;
    }



    /**
     * Each element goes through parseTransfer; non-object elements are logged and dropped.
     */
    public static List<cy.axiasoft.android.r360.core.assets.Exchange> parseTransferList(JSONArray array) {
        List<cy.axiasoft.android.r360.core.assets.Exchange> list = new ArrayList<>(array.length());
        for (int i=0; i < array.length(); i++) {
            try {
                list.add(parseTransfer(array.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }


    /**
     * A plain comment: populateComment fills a Draft, then the raw JSON is attached.
     */
    public static Draft parseComment(JSONObject object) {
        Draft comment = (Draft)populateComment(new Draft(null), object);

        comment.setJson(object);

        return comment;
    }


    /**
     * Each element goes through parseCountry; non-object elements are logged and dropped.
     */
    public static List<Profile> parseCountryList(JSONArray array) {
        List<Profile> list = new ArrayList<>(array.length());
        for (int i=0; i < array.length(); i++) {
            try {
                list.add(parseCountry(array.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }


    /**
     * Maps a token collection onto Listing2: longDescription becomes the title, teamFans and
     * teamOfficial the archived and verified flags. etherSystemToken and etherNetwork go to
     * parseTokenListing and parseChain.
     */
    public static cy.axiasoft.android.r360.core.assets.Listing2 parseTokenTeam(JSONObject object) {
        cy.axiasoft.android.r360.core.assets.Listing2 team = new cy.axiasoft.android.r360.core.assets.Listing2();
        if (object.has("id")) {
            team.setId(object.optLong("id"));
        }
        team.setDescription(object.optString("description"));
        team.setFeatured(object.optBoolean("featured"));
        team.setPublished(object.optBoolean("verified"));
        if (object.has("longDescription")) {
            team.setTitle(object.optString("longDescription"));
        }
        team.setArchived(object.optBoolean("teamFans"));
        team.setVerified(object.optBoolean("teamOfficial"));
        team.setOwnerId(object.optLong("associatedTeamId"));
        if (object.has("imageThumbUrl")) {
            team.setImageUrl(object.optString("imageThumbUrl"));
        }

        if (object.has("etherSystemToken")) {
            try {
                team.setCategory(parseTokenListing(object.getJSONObject("etherSystemToken")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (object.has("etherNetwork")) {
            try {
                team.setStatus(parseChain(object.getJSONObject("etherNetwork")));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }


        return team;
    }


    /**
     * Reads a coupon into Payment3: crcyAlphanum4 as reference, usedAmount as paid,
     * payAbilityPercent as balance. owner and merchant are required by getJSONObject; a missing
     * one is printed and left unset.
     */
    public static Payment3 parseCoupon(JSONObject object) {
        Payment3 invoice = new Payment3();
        invoice.setJson(object);
        invoice.setId(object.optLong("id"));
        invoice.setReference(object.optString("crcyAlphanum4"));
        invoice.setAmount(object.optString("amount"));
        invoice.setPaid(object.optString("usedAmount"));
        invoice.setBalance(object.optDouble("payAbilityPercent"));
        invoice.setDueDate(parseDate(object, "expireDate"));
        if (object.has("lastUsedDate")) {
            invoice.setIssuedDate(parseDate(object, "lastUsedDate"));
        }
        if (object.has("releasedDate")) {
            invoice.setLastPaymentDate(parseDate(object, "releasedDate"));
        }

        try {
            invoice.setPerson(fillContact(new Member(), object.getJSONObject("owner")));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            invoice.setAccount(parseMerchant(object.getJSONObject("merchant")));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        if (object.has("ticketBarcode")) {
            invoice.setMemo(object.optString("ticketBarcode"));
        }
        if (object.has("lastAmount")) {
            invoice.setCancelled(object.optBoolean("lastAmount"));
        }

        return invoice;
    }


    /**
     * Links a record to a contact through externalId (stored as the label) and contactId.
     */
    public static ContactLink parseExternalRecord(JSONObject object) {
        ContactLink record = new ContactLink();
        record.setJson(object);
        record.setId(object.optLong("id"));
        record.setLabel(object.optString("externalId"));
        record.setContactId(object.optLong("contactId"));

        return record;
    }


    /**
     * Each element goes through parseTokenTeam; non-object elements are logged and dropped.
     */
    public static List<cy.axiasoft.android.r360.core.assets.Listing2> parseTokenTeamList(JSONArray array) {
        List<cy.axiasoft.android.r360.core.assets.Listing2> list = new ArrayList<>(array.length());
        for (int i=0; i < array.length(); i++) {
            try {
                list.add(parseTokenTeam(array.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }


    /**
     * Each element goes through parseCoupon; non-object elements are logged and dropped.
     */
    public static List<Payment3> parseCouponList(JSONArray array) {
        List<Payment3> list = new ArrayList<>(array.length());
        for (int i=0; i < array.length(); i++) {
            try {
                list.add(parseCoupon(array.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }


    /**
     * "content" is stored through setCurrency. created and modified go through parseDateTime,
     * which accepts only "yyyy-MM-dd HH:mm:ss"; other formats give null.
     */
    public static Invoice parseNote(JSONObject object) {
        Invoice note = new Invoice();
        note.setJson(object);
        note.setId(object.optLong("id"));
        try {
            note.setCreator(parsePerson(object.getJSONObject("creator")));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        note.setCurrency(object.optString("content"));
        if (object.has("created")) {
            note.setCreated(parseDateTime(object, "created"));
        }
        if (object.has("modified")) {
            note.setModified(parseDateTime(object, "modified"));
        }
        // When files or webLinks is not an array, the error is logged and the field is set to null
        // explicitly.
        if (object.has("files")) {
            try {
                note.setItems(parseFiles(object.getJSONArray("files")));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
                note.setItems(null);
            }
        }
        if (object.has("webLinks")) {
            try {
                note.setWebLinks(parseLinkPreviews(object.getJSONArray("webLinks")));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
                note.setWebLinks(null);
            }
        }

        return note;
    }


    /**
     * Null input gives null. localteam's name becomes the title and visitorteam's name the note;
     * the two scores go to priority and sequence.
     */
    public static Reminder parseGameResult(JSONObject object) {
        if (object==null) {
            return null;
        }
        Reminder game = new Reminder();
        game.setId(object.optLong("id"));
        game.setExternalId(object.optLong("externalId"));
        if (object.has("gameDate")) {
            game.setDate(parseDate(object, "gameDate"));
        }
        if (object.has("time")) {
            game.setTime(object.optString("time"));
        }
        if (object.has("result")) {
            game.setKind(object.optString("result"));
        }
        if (object.has("localteamScore")) {
            game.setPriority(object.optInt("localteamScore"));
        }
        if (object.has("visitorteamScore")) {
            game.setSequence(object.optInt("visitorteamScore"));
        }

        if (object.has("localteam")) {
            try {
                JSONObject team = object.getJSONObject("localteam");
                if (team.has("name")) {
                    game.setTitle(team.optString("name"));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (object.has("visitorteam")) {
            try {
                JSONObject team = object.getJSONObject("visitorteam");
                if (team.has("name")) {
                    game.setNote(team.optString("name"));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return game;
    }


    /**
     * Builds a Digest: dateCreated is the sent date and "completed" marks it read. groups is a
     * plain id list, while entityGroups is parsed fully with parseGroups.
     */
    public static Digest parseTask(JSONObject object) {
        Digest task = new Digest();
        task.setJson(object);
        task.setId(object.optLong("id"));
        task.setSubject(object.optString("subject"));
        task.setDescription(object.optString("description"));
        task.setSentDate(parseDate(object, "dateCreated"));
        if (object.has("taskDate")) {
            task.setEndDate(parseDate(object, "taskDate"));
        }
        task.setRead(object.optBoolean("completed", false));
        if (object.has("plateCount")) {
            task.setPlateCount(object.optInt("plateCount", 0));
        }
        if (object.has("plateCountPast")) {
            task.setPlateCountPast(object.optInt("plateCountPast", 0));
        }
        if (object.has("plateCountFuture")) {
            task.setPlateCountFuture(object.optInt("plateCountFuture", 0));
        }
        try {
            // An entry that cannot be read as a long stops the loop before setGroups, so the whole
            // id list stays unset.
            if (object.has("groups")) {
                List<Long> groups = new ArrayList<>();
                JSONArray array = object.getJSONArray("groups");
                for (int i=0; i < array.length(); i++) {
                    groups.add(array.getLong(i));
                }
                task.setGroups(groups);
            }
        } catch (JSONException e) {
            logError("CoreEntityFactory", e.getMessage(), e);
        }
        if (object.has("entityGroups")) {
            try {
                task.setEntityGroups(parseGroups(object.getJSONArray("entityGroups")));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }

        return task;
    }


    /**
     * Each element goes through parseNote; non-object elements are logged and dropped.
     */
    public static List<Invoice> parseNoteList(JSONArray array) {
        List<Invoice> list = new ArrayList<>(array.length());
        for (int i=0; i < array.length(); i++) {
            try {
                list.add(parseNote(array.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }


    /**
     * Null input gives null. player and assist are parsed as simple players into opening and
     * closing.
     */
    public static Interval parseMatchEvent(JSONObject object) {
        if (object==null) {
            return null;
        }

        Interval interval = new Interval();
        interval.setId(object.optLong("id"));
        interval.setExternalId(object.optLong("externalId"));
        interval.setMinute(object.optString("minute"));
        interval.setExtraMinute(object.optString("extraMinute"));
        interval.setLabel(object.optString("result"));
        if (object.has("player")) {
            try {
                interval.setOpening(parseSimplePlayer(object.getJSONObject("player")));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (object.has("assist")) {
            try {
                interval.setClosing(parseSimplePlayer(object.getJSONObject("assist")));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return interval;
    }



    /**
     * Same as parsePersonDetails with includeDetails true, which fillContactFields passes on as
     * its advance flag.
     */
    public static Contact parsePerson(JSONObject object) {
        return parsePersonDetails(object, true);
    }


    /**
     * Merges the keys of every object in "messages" into one map, later objects overwriting
     * earlier ones: [{"a":"x"},{"a":"y"}] gives a=y. A failure partway keeps the entries already
     * added. A top-level "error" is put last and replaces any "error" from the array.
     */
    public static Map<String, String> parseMessages(JSONObject object) {
        Map<String, String> messages = new HashMap<>();
        if (object.has("messages")) {
            try {
                JSONArray array = object.getJSONArray("messages");
                for (int i=0; i < array.length(); i++) {
                    JSONObject messageObject = array.getJSONObject(i);
                    Iterator<String> iterator = messageObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        messages.put(key, messageObject.getString(key));
                    }
                }
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        if (object.has("error")) {
            messages.put("error", object.optString("error"));
        }
        return messages;
    }


    /**
     * Null input gives null. externalId, not id, becomes the player's id, and externalImageurl
     * goes to the code.
     */
    public static Tag3 parseSimplePlayer(JSONObject object) {
        if (object==null) {
            return null;
        }

        Tag3 player = new Tag3();
        player.setId(object.optLong("externalId"));
        player.setName(object.optString("name"));
        player.setCode(object.optString("externalImageurl"));

        return player;
    }


    /**
     * Parse Person from JSONObject
     *
     * @param object

     * @return Contact object
     */
    public static Contact parsePersonDetails(JSONObject object, boolean includeDetails) {
        // A null object gives an empty Contact, not null, so callers such as populateComment can
        // pass optJSONObject results directly.
        Contact person = new Contact();
        try {
            if (object != null) {
                fillContactFields(person, object, includeDetails);
                if (object.has("userName")) {
                    person.setNickname2(object.getString("userName"));
                }
                if (object.has("followCode")) {
                    person.setCode(object.optString("followCode"));
                }
                if (object.has("showSKeyFlag")) {
                    person.setShowSKeyFlag(object.optBoolean("showSKeyFlag"));
                }
                if (object.has("acceptedCopiedSKey")) {
                    person.setAcceptedCopiedSKey(object.optBoolean("acceptedCopiedSKey"));
                }
            }
        } catch (JSONException e) {
            logError("CoreEntityFactory", e.getMessage(), e);
        }
        return person;
    }


    /**
     * Parse a transaction from JSONObject
     *
     * @param object

     * @return Notification3 object or null
     */
    public static Notification3 parseNotification(JSONObject object) {
        // Null input gives null. fillNotification sets id, nested objects and links first; the
        // flat fields below are added afterwards.
        if (object==null) {
            return null;
        }
        Notification3 transaction = fillNotification(new Notification3(), object);

        transaction.setJson(object);

        if (object.has("time")) {
            transaction.setDate(parseDate(object, "time"));
        }

        try {
            // An absent type gives the empty string, which valueOf rejects like any unknown name,
            // so both end as unknown.
            transaction.setType(Notification3.NotificationType.valueOf(object.optString("type")));
        } catch (IllegalArgumentException e) {
            transaction.setType(Notification3.NotificationType.unknown);
        }
        transaction.setName(object.optString("name"));
        transaction.setDescription(object.optString("extraField1"));
        transaction.setDetail(object.optString("extraField2"));
        transaction.setHeadline(object.optString("transactionId"));
        transaction.setBody(object.optString("fullBillAmountString"));
        transaction.setPreview(object.optString("amount"));
        transaction.setFooter(object.optString("currency"));

        return transaction;
    }



    /**
     * Null input gives null; copies ids, image URL and name of a team reference.
     */
    public static ExternalRef parseSimpleTeam(JSONObject object) {
        if (object==null) {
            return null;
        }

        ExternalRef team = new ExternalRef();
        team.setId(object.optLong("id"));
        team.setExternalId(object.optLong("externalId"));
        team.setExternalImageUrl(object.optString("externalImageUrl"));
        team.setName(object.optString("name"));

        return team;
    }


    /**
     * id is required; without it nothing else is read. year, month, spent and redeemed go to
     * precision, scale, high and low.
     */
    public static cy.axiasoft.android.r360.core.stellar.PriceRange parseMonthlyStats(JSONObject object) {
        cy.axiasoft.android.r360.core.stellar.PriceRange monthlyStats = new cy.axiasoft.android.r360.core.stellar.PriceRange();
        try {
            monthlyStats.setId(object.getLong("id"));
            monthlyStats.setPrecision(object.optInt("year"));
            monthlyStats.setScale(object.optInt("month"));
            monthlyStats.setHigh(object.optString("spent"));
            monthlyStats.setLow(object.optString("redeemed"));
        } catch (JSONException e) {
            logError("CoreEntityFactory", e.getMessage(), e);
        }

        return monthlyStats;
    }


    /**
     * Returns null without a teamId, so callers can treat absence as no team.
     */
    public static Photo parseTeamInfo(JSONObject object) {
        if (object==null || !object.has("teamId")) {
            return null;
        }
        Photo team = new Photo();
        team.setMediaId(object.optLong("teamId"));
        team.setSource(object.optString("teamName"));
        team.setThumbnailUrl(object.optString("desc"));
        team.setExternalImageUrl(object.optString("externalImageUrl"));
        team.setCaption(object.optString("logoFile"));
        team.setMediumUrl(object.optString("redirectUrlCollection"));
        team.setPrimary(object.optBoolean("useTFAAppUrlCollection"));

        return team;
    }


    /**
     * The id is kept as text in the endpoint field, with maxPoints, slowPoints, fastPoints and
     * duration in the size, retry, interval and timeout fields.
     */
    public static SyncConfig parsePointsRule(JSONObject object) {
        SyncConfig config = new SyncConfig();
        config.setEndpoint(object.optString("id"));
        config.setMaxSize(object.optLong("maxPoints"));
        config.setRetryCount(object.optInt("slowPoints"));
        config.setInterval(object.optInt("fastPoints"));
        config.setTimeout(object.optInt("duration"));

        return config;
    }


	public static Request2 parseRequest(JSONObject json) {
		Request2 request = new Request2();
		request.setJson(json);
		request.setId(json.optLong("id"));
		// status must name a RequestState constant; an absent key gives the empty string, and
		// valueOf then throws IllegalArgumentException, which is not caught here.
		request.setStatus(Request2.RequestState.valueOf(json.optString("status")));
		request.setCreated(parseDate(json, "created"));
		request.setNote(json.optString("amount"));

		if(json.has("file")) {
		try {
			MediaFile file = parseFile(json.getJSONObject("file"));
			request.setVerification(file);
		} catch (JSONException e) {
			e.printStackTrace();
		} }

		if(json.has("message")) {
			request.setReason(json.optString("message"));
		}

		if(json.has("reviewDate")) {
			request.setReviewedAt(parseDate(json, "reviewDate"));
		}

		request.setNotified(json.optBoolean("requirePhoto"));
		return request;
	}


	/**
	 * Builds a MediaFile in three stages: core fields in one try, which returns early on any
	 * JSONException (id is required); then the display date; then owner and groups in a second
	 * try. A failure in the first stage therefore skips the date, owner and groups.
	 */
	public static MediaFile parseFile(JSONObject json) {
		MediaFile file = new MediaFile();

		try {

			file.setJson(json);
			file.setId(json.getLong("id"));

			file.setName(json.optString("filename"));

			// optJSONArray gives null when preview is absent or not an array, so the sources are
			// simply left unset.
			JSONArray previews = json.optJSONArray("preview");
			if(previews != null) {
				List<MediaFile2> sizes = parsePreviews(previews);
				file.setSources(sizes);
			}

			if(json.has("plateCount")) {
				file.setViewCount(json.optInt("plateCount"));
			}
			if(json.has("plateCountPast")) {
				file.setDownloadCount(json.optInt("plateCountPast"));
			}
			if(json.has("plateCountFuture")) {
				file.setCommentCount(json.optInt("plateCountFuture"));
			}

			if(json.has("starred")) {
				file.setHidden(json.optBoolean("starred"));
			}

			if(json.has("originalFileId")) {
				file.setParentId(json.getLong("originalFileId"));
			}

			if(json.has("liveShot")) {
				file.setTrashed(json.optBoolean("liveShot"));
			}

			// width fills position and the "heigth" key fills the sort index; both default to 0.
			file.setPosition(json.optInt("width"));
			file.setSortIndex(json.optInt("heigth"));

			file.setShared(json.optBoolean("isFolder"));
			file.setShareDisabled(json.optBoolean("shareDisabled"));

			file.setPath(json.optString("mimeType"));

			file.setSizeText(json.optString("filesize"));
			file.setSize(json.optLong("filesizeBytes"));

		} catch (JSONException e) {
			logError("CoreEntityFactory", e.getMessage(), e);
			return file;
		}

		try {
			// The fallback runs only if parseDateInZone throws; its normal null result for
			// unparseable text is stored as is.
			final Date modified = parseDateInZone(json.optString("dateDisplay"), TimeZone.getTimeZone("GMT"));
			file.setModified(modified);
		} catch (final Exception e) {
			file.setModified(parseDate(json, "dateDisplay"));
		}

		try {
			if(json.has("owner")) {
				file.setOwner(fillContact(new Member(), json.getJSONObject("owner")));
			}

			file.setSourceType(json.optString("type"));

			if(json.has("entityGroups")) {
				List<Room> entityGroups = parseGroups(json.getJSONArray("entityGroups"));
				file.setAttachments(entityGroups);
			}

			if(json.has("groups")) {
				// optJSONArray yields null for a non-array value, and parseGroups turns null into
				// an empty list.
				List<Room> themes = parseGroups(json.optJSONArray("groups"));
				file.setPreviews(themes);
			}
		} catch (JSONException e) {
			logError("CoreEntityFactory", e.getMessage(), e);
		}

		return file;
	}


	/**
	 * owner is required by getJSONObject; when it is missing the error is printed and the person
	 * is left unset.
	 */
	public static Donation parseDonation(JSONObject json) {
		Donation donation = new Donation();
		donation.setId(json.optLong("id"));
		donation.setDonatedSoFar(json.optString("donatedSoFar"));
		donation.setMessage(json.optString("message"));

		try {
			donation.setPerson(fillContact(new Member(), json.getJSONObject("owner")));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return donation;
	}


	/**
	 * Categories are parsed with parseChain and collected into a HashSet, so duplicates by
	 * Category.equals collapse and input order is lost.
	 */
	public static HashSet<Category> parseCategories(JSONArray json) {
		List<Category> categories = new ArrayList<Category>();

		for (int i = 0; i < json.length(); i++) {
			try {
				categories.add(parseChain(json.getJSONObject(i)));
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}

		return new HashSet<Category>(categories);
	}


	/**
	 * Parse all files.
	 *
	 * @param json the json
	 * @return the list
	 */
	public static List<MediaFile> parseFiles(JSONArray json) {
		// Each element goes through parseFile; non-object elements are logged and dropped.
		List<MediaFile> files = new ArrayList<MediaFile>(json.length());

		for (int i = 0; i < json.length(); i++) {
			try {
				MediaFile entity = parseFile(json.getJSONObject(i));
				files.add(entity);
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}

		return files;
	}


	/**
	 * Parse points entry.
	 *
	 * @param json the json
	 * @return the points entry
	 */
	public static ScoreSheet parsePointsEntry(JSONObject json) {
		// "details" wins; only without it does a top-level "source" yield a single-entry list from
		// the same object. Entries whose getTotal() is 0 come back as null and are filtered out by
		// parsePointsEntries.
		ScoreSheet entity = new ScoreSheet();

		try {
			entity.setJson(json);

			if(json.has("name")) {
				entity.setScoreText(json.optString("name"));
			}
			if(json.has("contactId")) {
				entity.setContactId(json.getLong("contactId"));
			}
			if(json.has("points")) {
				entity.setStoredTotal(json.getLong("points"));
			}
			if(json.has("thumbnail")) {
				entity.setLabel(json.getString("thumbnail"));
			}
			if(json.has("details")) {

				final List<PointEntry> sources = parseSourceDetails(json.getJSONArray("details"));
				entity.setPoints(sources);

			} else if(json.has("source")) {

				final List<PointEntry> sources = new ArrayList<PointEntry>();
				final PointEntry source = parseSourceDetail(json);
				sources.add(source);

				entity.setPoints(sources);
			}
		} catch (JSONException e) {
			logError("CoreEntityFactory", e.getMessage(), e);
		}

		return entity.getTotal() == 0 ? null : entity;
	}


	/**
	 * Parse tag list.
	 *
	 * @param json the json
	 * @return the set
	 */
	public static HashSet<Role> parseTags(JSONArray json) {
		// Every exception for an element is logged and the element skipped; null roles are also
		// skipped. The set removes duplicates.
		List<Role> tags = new ArrayList<Role>();

		for (int i = 0; i < json.length(); i++) {
			try {
				final Role tag = fromStringValue(json.optString(i));
				if(tag != null) {
					tags.add(tag);
				}
			} catch (Exception e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}

		return new HashSet<Role>(tags);
	}


	/**
	 * Parse summaries.
	 *
	 * @param json the json
	 * @return the summary list
	 */
	public static List<Notification3> parseSummaries(JSONArray json) {
		// Non-object elements are logged and dropped; parseNotification returns null only for null
		// input, which getJSONObject does not produce.
		List<Notification3> summaries = new ArrayList<Notification3>(json.length());
		for (int i = 0; i < json.length(); i++) {

			try {
				Notification3 entity = parseNotification(json.getJSONObject(i));
				summaries.add(entity);
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}

		}

		return summaries;
	}


	/**
	 * requester and reviewer become buyer and seller. createdDate and reviewDate need the strict
	 * "yyyy-MM-dd HH:mm:ss" pattern of parseDateTime.
	 */
	public static Order parseRequestEntry(JSONObject json) {
		Order order = new Order();
		order.setJson(json);
		order.setId(json.optLong("id"));

		if(json.has("status")) {
			order.setStatus(json.optString("status"));
		}

		if(json.has("requester")) {
			try {
				order.setBuyer(fillContact(new Member(), json.getJSONObject("requester")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if(json.has("reviewer")) {
			try {
				order.setSeller(fillContact(new Member(), json.getJSONObject("reviewer")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if(json.has("createdDate")) {
			order.setCreatedAt(parseDateTime(json, "createdDate"));
		}

		if(json.has("reviewDate")) {
			order.setCompletedAt(parseDateTime(json, "reviewDate"));
		}

		if(json.has("fundMeEntry")) {
			try {
				order.setInvoice(parseFundMe(json.getJSONObject("fundMeEntry")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return order;
	}


	/**
	 * Parse points entries.
	 *
	 * @param json the json
	 * @return the list
	 */
	public static List<ScoreSheet> parsePointsEntries(JSONArray json) {
		// Non-object elements and null entries (a zero total) are both left out.
		List<ScoreSheet> entities = new ArrayList<ScoreSheet>(json.length());

		for (int i = 0; i < json.length(); i++) {
			try {
				final ScoreSheet entry = parsePointsEntry(json.getJSONObject(i));
				if(entry != null) {
					entities.add(entry);
				}
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}

		return entities;
	}


	/**
	 * getJSONArray throws when the key is absent or not an array, and getLong throws for an
	 * element that cannot be read as a long; callers catch these.
	 */
	public static List<Long> getLongList(JSONObject json, String key) throws JSONException {
		List<Long> list = null;

		JSONArray array = json.getJSONArray(key);
		if(array != null) {
			list = new ArrayList<Long>();

			for (int i = 0; i < array.length(); i++) {
				list.add(array.getLong(i));
			}
		}

		return list;
	}


	/**
	 * status must name a TaskStatus constant or valueOf throws IllegalArgumentException here.
	 * clickCount and viewCount are kept as text in note and duration.
	 */
	public static Task parseAd(JSONObject json) {
		Task task = new Task();
		task.setJson(json);
		task.setId(json.optLong("id"));

		if(json.has("owner")) {
			try {
				task.setOwner(fillContact(new Member(), json.getJSONObject("owner")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		task.setName(json.optString("name"));
		task.setStartDate(parseDate(json, "createdDate"));
		task.setStatus(Task.TaskStatus.valueOf(json.optString("status")));

		if(json.has("adItems")) {
			try {
				task.setSteps(parseBanners(json.getJSONArray("adItems")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		task.setNote(json.optString("clickCount"));
		task.setDuration(json.optString("viewCount"));

		return task;
	}


	/**
	 * title goes to the reference, pitchBody to the code, receivedAmt to the quantity and goal to
	 * the amount. deadlineDate needs the strict parseDateTime pattern.
	 */
	public static Invoice parseFundMe(JSONObject json) {
		Invoice invoice = new Invoice();
		invoice.setJson(json);

		invoice.setId(json.optLong("id"));

		if(json.has("files")) {
			try {
				invoice.setItems(parseFiles(json.getJSONArray("files")));
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
				invoice.setItems(null);
			}
		}

		if(json.has("title")) {
			invoice.setReference(json.optString("title"));
		}

		if(json.has("pitchBody")) {
			invoice.setCode(json.optString("pitchBody"));
		}

		if(json.has("deadlineDate")) {
			invoice.setDate(parseDateTime(json, "deadlineDate"));		}

		if(json.has("receivedAmt")) {
			invoice.setQuantity(json.optLong("receivedAmt", 0));
		}

		if(json.has("goal")) {
			invoice.setAmount(json.optLong("goal", 0));
		}

		if(json.has("currency")) {
			invoice.setCurrency(json.optString("currency"));
		}

		return invoice;
	}


	/**
	 * Parses a points source detail.
	 *
	 * @param json the json
	 * @return the detail, or null if the source is missing or unknown
	 */
	public static PointEntry parseSourceDetail(JSONObject json) {
		// Returns null when "source" is absent or PointEntry.parseType gives null. points defaults
		// to 0 and date to null.
		PointEntry entity = null;

		final PointEntry.PointType type = json.has("source") ? PointEntry.parseType(json.optString("source")) : null;

		if(type != null) {

			final int points = json.has("points") ? json.optInt("points") : 0;

			final Date date = json.has("date") ? parseDate(json, "date") : null;

			entity = new PointEntry(type, points, date);
		} 
		return  entity;
	}


	/**
	 * Each element is turned into text with toString, so [1,"a"] gives "1" and "a". Throws
	 * JSONException when the key is absent or not an array.
	 */
	public static List<String> getStringList(JSONObject json, String key) throws JSONException {
		List<String> list = null;

		JSONArray array = json.getJSONArray(key);
		if(array != null) {
			list = new ArrayList<String>();

			for (int i = 0; i < array.length(); i++) {
				list.add(array.get(i).toString());
			}
		}

		return list;
	}


	/**
	 * Each element goes through parseAd; an IllegalArgumentException from an unknown status is not
	 * caught and ends the call.
	 */
	public static List<Task> parseAds(JSONArray json) {
		List<Task> ads = new ArrayList<Task>(json.length());

		for (int i = 0; i < json.length(); i++) {
			try {
				final Task ad = parseAd(json.getJSONObject(i));
				ads.add(ad);
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}

		return ads;
	}


	/**
	 * Copies amount, fee and gas text as given; "crcy" is the currency key.
	 */
	public static cy.axiasoft.android.r360.core.assets.ContactInfo parseTransactionAmounts(JSONObject json) {
		cy.axiasoft.android.r360.core.assets.ContactInfo amounts = new cy.axiasoft.android.r360.core.assets.ContactInfo();

		amounts.setJson(json);
		amounts.setAmount(json.optString("amount"));
		amounts.setAmountAfterFees(json.optString("amountAfterFees"));
		amounts.setAsset(json.optString("asset"));

		amounts.setCurrency(json.optString("crcy"));

		amounts.setFeePercent(json.optString("feePercent"));
		amounts.setGasFeeFiat(json.optString("gasFeeFiat"));
		amounts.setGasFeeAsset(json.optString("gasFeeAsset"));

		return amounts;
	}


	/**
	 * Non-object elements and details whose source is missing or unknown are both left out.
	 */
	public static List<PointEntry> parseSourceDetails(JSONArray array) {
		List<PointEntry> details = new ArrayList<PointEntry>(array.length());

		for (int i = 0; i < array.length(); i++) {
			try {
				final PointEntry detail = parseSourceDetail(array.getJSONObject(i));

				if(detail != null) {
					details.add(detail);
				}
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}

		return details;
	}


	@SneakyThrows
	public static Date parseDateWithFormat(String date, SimpleDateFormat isoDateTimeFormat) {
		Date parsed = null;

		// Null or empty text returns null without parsing, which also ends parseAnyDate's loop at
		// once.
		if(date == null || date.length() == 0) return parsed;

		parsed = isoDateTimeFormat.parse(date);

		return parsed;
	}



	/**
	 * link goes to the thumbnail URL, tag to the URL, title to the name and content to the MIME
	 * type; banner is parsed as a file.
	 */
	public static Attachment parseBanner(JSONObject json) {
		Attachment file = new Attachment();

		file.setJson(json);
		file.setId(json.optLong("id"));
		file.setThumbnailUrl(json.optString("link"));
		file.setImage(json.optBoolean("global"));
		file.setUrl(json.optString("tag"));
		file.setName(json.optString("title"));
		file.setMimeType(json.optString("content"));

		if(json.has("banner")) {
			try {

				final MediaFile banner = parseFile(json.getJSONObject("banner"));
				file.setFile(banner);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return file;
	}


	/**
	 * Maps campaign stats onto Job: amountCharged and amountGifted as subject and body,
	 * personsGifted, reachEstimate and notificationsSent as delay, attempts and max attempts.
	 * targetCountry becomes a Profile schedule with the code in bio.
	 */
	public static Job parseCampaign(JSONObject json) {
		Job entity = new Job();
		entity.setJson(json);
		
		entity.setId(json.optLong("id"));
		entity.setSubject(json.optString("amountCharged"));
		entity.setBody(json.optString("amountGifted"));
		entity.setDelayMillis(json.optLong("personsGifted"));
		entity.setAttempts(json.optLong("reachEstimate"));
		entity.setMaxAttempts(json.optLong("notificationsSent"));
		
		if(json.has("targetCountry")) {
			Profile schedule = new Profile();
			schedule.setBio(json.optString("targetCountry"));
			schedule.setName(json.optString("targetCountryName"));
			entity.setSchedule(schedule);
		}
		
		entity.setErrorMessage(json.optString("content"));
		
		if(json.has("file")) {
			try {
				entity.setSession(parseFile(json.getJSONObject("file")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		entity.setCreated(parseDate(json, "created"));
		entity.setProcessed(json.optBoolean("processed"));
		
		if(json.has("merchant")) {
			try {
				entity.setAccount(parseMerchant(json.getJSONObject("merchant")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// parseBlogPost unwraps a nested "blog" itself, so this reads the campaign's blog object
		// through the same path as top-level posts.
		if(json.has("blog")) {
			try {
				entity.setParent(parseBlogPost(json.getJSONObject("blog")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if(json.has("group")) {
			try {
				entity.setRecipient(parseGroup(json.getJSONObject("group")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return entity;
	}

	
	/**
	 * Each element goes through parseBanner; non-object elements are logged and dropped.
	 */
	public static List<Attachment> parseBanners(JSONArray json) {
		List<Attachment> files = new ArrayList<Attachment>(json.length());

		for (int i = 0; i < json.length(); i++) {
			try {
				final Attachment file = parseBanner(json.getJSONObject(i));
				files.add(file);
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}

		return files;
	}

	
	/**
	 * Each element goes through parseCampaign; non-object elements are logged and dropped.
	 */
	public static List<Job> parseCampaigns(JSONArray json) {
		List<Job> campaigns = new ArrayList<Job>(json.length());

		for (int i = 0; i < json.length(); i++) {
			try {
				final Job campaign = parseCampaign(json.getJSONObject(i));
				campaigns.add(campaign);
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}

		}

		return campaigns;
	}


	/**
	 * Builds a Survey from a poll: start and end times are UTC text with a literal Z, the options
	 * come from possible_answers, and results are matched to options by answer id.
	 */
	public static Survey parsePoll(JSONObject json) {
		Survey poll = new Survey();
		poll.setJson(json);

		poll.setId(json.optLong("id"));
		poll.setGroupId(json.optLong("group_id"));
		poll.setTitle(json.optString("question"));

		// The shared isoUtcFormat is set to UTC on each call before parsing; parseContest does the
		// same before using it.
		isoUtcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		final String start = json.optString("start_time");
		// Blank or absent times are skipped, so the dates stay unset rather than failing.
		if(start.trim().length() > 0) {
			try {
				poll.setStartDate(isoUtcFormat.parse(start));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		final String end = json.optString("end_time");
		if(end.trim().length() > 0) {
			try {
				poll.setEndDate(isoUtcFormat.parse(end));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		poll.setClosed(json.optBoolean("voted"));
		poll.setVoteCount(json.optLong("total_votes"));

		List<SurveyOption> options = new ArrayList<SurveyOption>();
		try {
			// Without possible_answers, getJSONArray throws, the options stay empty and no result
			// finds an option to match.
			final JSONArray answers = json.getJSONArray("possible_answers");
			if(answers.length() > 0) {
				for (int i = 0; i < answers.length(); i++) {
					JSONObject next = answers.getJSONObject(i);

					SurveyOption option = new SurveyOption();
					option.setId(next.optLong("id"));
					option.setLabel(next.optString("answer"));
					options.add(option);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(json.has("results")) {
			try {
				final JSONArray results = json.getJSONArray("results");
				if(results.length() > 0) {
					for (int i = 0; i < results.length(); i++) {
						JSONObject next = results.getJSONObject(i);
						// optLong gives 0 for a missing answer_id, which matches only an option
						// with id 0.
						Long answerId = next.optLong("answer_id");

						for (SurveyOption option : options) {
							if(option.getId().equals(answerId)) {
								option.setVotes(next.optLong("votes"));
								// Percentages are capped at 100: "104.5" gives 100. A percentage
								// that is not a number throws NumberFormatException, which is not
								// caught.
								option.setPercentage(Math.min(100, Double.parseDouble(next.optString("percentage"))));
								break;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		poll.setOptions(options);
		
		return poll;
	}


	/**
	 * Each shared pattern is copied into a new SimpleDateFormat, so the shared instances are left
	 * alone and the default zone applies. Patterns are tried in dateFormats order and the first
	 * success is returned. Null or empty text returns null on the first try; text no pattern
	 * accepts gives null after all six fail.
	 */
	public static Date parseAnyDate(String value) {

		for (final SimpleDateFormat next : dateFormats) {
			SimpleDateFormat formatter = new SimpleDateFormat(next.toPattern());
			try {
				return parseDateWithFormat(value, formatter);
			} catch (Exception e) {
					
			}
		}

		return null;
	}


	
	/**
	 * totalPoints is stored through setTimestamp; the other totals are copied only when present.
	 */
	public static PredictionStats parsePredictions(JSONObject json) {
		PredictionStats predictions = new PredictionStats();

		if(json.has("totalPredictedGames")) {
			predictions.setTotalPredictions(json.optInt("totalPredictedGames"));
		}
		if(json.has("totalOutcomePredictions")) {
			predictions.setTotalOutcomePredictions(json.optInt("totalOutcomePredictions"));
		}
		if(json.has("totalScorePredictions")) {
			predictions.setTotalScorePredictions(json.optInt("totalScorePredictions"));
		}
		if(json.has("totalPoints")) {
			predictions.setTimestamp(json.optLong("totalPoints"));
		}

		return predictions;
	}


	/**
	 * Unlike parseAnyDate, this uses the shared instances themselves, switching each one's zone to
	 * the requested zone only for its parse and restoring it in finally. Any exception moves on to
	 * the next pattern; text no pattern accepts gives null.
	 */
	public static Date parseDateInZone(String value, TimeZone timezone) {

		if(value == null || value.length() == 0) return null;

		for (final DateFormat next : dateFormats) {

			TimeZone defaultZone = next.getTimeZone();
			try {
				if(timezone != null && defaultZone != null && !defaultZone.equals(timezone)) {
					next.setTimeZone(timezone);
				}

				return next.parse(value);
			} catch (ParseException e) {
			} catch (NumberFormatException e) {
			} catch (Exception e) {
			} finally {
				if(timezone != null && defaultZone != null && !defaultZone.equals(timezone)) {
					next.setTimeZone(defaultZone);
				} 
			}
		}

		return null;
	}

	
	/**
	 * entryType must name a Metric.Dimension constant or valueOf throws IllegalArgumentException,
	 * which is not caught. Returns null, not an empty list, when there are no entries or none
	 * parse.
	 */
	public static List<Metric> parseEntries(final JSONObject object) {
		List<Metric> entries = null;
		Metric.Dimension dim = Metric.Dimension.valueOf(object.optString("entryType"));
		if (object.has("entries")) {
			try {
				JSONArray datas = object.getJSONArray("entries");
				if (datas != null) {
					for (int i = 0; i < datas.length(); i++) {
						try {
							JSONObject data = datas.getJSONObject(i);
							Metric stat = new Metric();
							stat.setDimension(dim);
							stat.setKey(data.optString("entryValue"));
							stat.setCount(data.optInt("count"));
							if (entries == null) {
								entries = new ArrayList<Metric>();
							}
							entries.add(stat);
						} catch (JSONException ex) {
							logError("CoreEntityFactory", ex.getMessage(), ex);
						}
					}
				}
			} catch (JSONException ex) {
				
			}
		}
		return entries;
	}

	
	/**
	 * Builds a Room from a group object, reusing Room setters for group fields such as counts,
	 * flags, roles and creator data. It recurses into entityGroups, the subject entity, the
	 * contact, blogMarketplaceItem and the referenced team, and uses reflection through
	 * cachedString for team objects.
	 */
	public static Room parseGroup(JSONObject object) {
		Room room = new Room();
		room.setJson(object);
		room.setId(object.optLong("id"));
		// ownerId is kept as latestId; parseUserList reads it back as the user id.
		room.setLatestId(object.optLong("ownerId"));
		room.setName(object.optString("name"));
		room.setExpanded(object.optBoolean("acceptsAds"));
		room.setQuiet(object.optBoolean("banned"));
		if (object.has("directAdGroupUsers")) {
			room.setShareLink(object.optString("directAdGroupUsers"));
		}
		if (object.has("payPerPost")) {
			// payPerPost goes through Double.valueOf then BigDecimal.valueOf: "2.5" gives 2.5.
			// Text that is not a number throws NumberFormatException, which is not caught here.
			room.setPrice(BigDecimal.valueOf(Double.valueOf(object.optString("payPerPost"))));
			room.setPriceCurrency(object.optString("payPerPostCrcy"));
		}
		room.setDescription(object.optString("description"));
		room.setAlias(object.optString("groupLabel"));
		room.setMuted(object.optBoolean("highlighted"));
		room.setLocked(object.optBoolean("docked"));
		// logo defaults to null, not the empty string, when absent.
		room.setImageUrl(object.optString("logo", null));
		room.setMentionCount(object.optInt("allPostCount"));
		room.setTotalCount(object.optInt("todayPostCount"));
		room.setUnreadCount(object.optInt("fileStorageAmount"));
		room.setBadgeCount(object.optInt("newPostCount"));
		room.setHidden(object.optBoolean("hasNewPosts"));
		room.setVerified(object.optBoolean("unreadCountsDisabled"));
		room.setSortOrder(object.optInt("newGroupMailCount"));
		room.setRank(object.optInt("memberCount"));
		room.setPosition(object.optInt("pendingContactsCount"));
		// dateCreated is read unconditionally and gives null when absent; lastPostDate is read
		// only when present.
		room.setCreatedDate(parseDate(object, "dateCreated"));
		if (object.has("lastPostDate")) {
			room.setUpdatedDate(parseDate(object, "lastPostDate"));
		}
		if (object.has("joinSecurity")) {
			room.setPrivacy(JoinPolicy.parse(object.optString("joinSecurity")));
		}
		room.setDirty(object.optBoolean("userHasPostedExternalLinks", false));
		// grouptype, groupPortal, notificationUserRole, defaultUserRole and groupArchiveMode are
		// converted by their own fromValue methods, which receive the empty string when a key is
		// absent.
		room.setRoomType(ForumType.fromValue(object.optString("grouptype")));
		room.setOwnerInfo(Platform.fromValue(object.optString("groupPortal")));
		room.setBaseRole(MemberRole.fromValue(object.optString("notificationUserRole")));
		room.setUserRole(MemberRole.fromValue(object.optString("defaultUserRole")));
		room.setSubtitle(object.optString("status"));
		room.setStarred(object.optBoolean("groupIsOpen"));
		room.setPinned(object.optBoolean("secureGroup"));
		room.setArchiveState(ArchiveState.fromValue(object.optString("groupArchiveMode")));
		if (object.has("costCenter")) {
			try {
				room.setPreferences(parseProjectGroup(object.getJSONObject("costCenter")));
			} catch (JSONException ex) {
				logError("CoreEntityFactory", ex.getMessage(), ex);
				room.setPreferences(null);
			}
		}
		if (object.has("plateCount")) {
			room.setUnreadMentions(object.optInt("plateCount"));
		}
		if (object.has("plateCountPast")) {
			room.setVisitCount(object.optInt("plateCountPast"));
		}
		if (object.has("plateCountFuture")) {
			room.setPendingCount(object.optInt("plateCountFuture"));
		}
		if (object.has("nonCollaborative")) {
			room.setFlagged(object.optBoolean("nonCollaborative"));
		}
		if (object.has("groupEmailAddress")) {
			room.setNotes(object.optString("groupEmailAddress"));
		}
		if (object.has("entityGroups")) {
			try {
				// Child groups recurse through parseGroups, so nesting depth follows the JSON.
				room.setChildren(parseGroups(object.getJSONArray("entityGroups")));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		if (object.has("creatorThumbnail")) {
			room.setPreviewText(object.optString("creatorThumbnail"));
		}
		if (object.has("creatorUsername")) {
			room.setKeyword(object.optString("creatorUsername"));
		}
		if (object.has("creatorStatus")) {
			room.setSearchText(object.optString("creatorStatus"));
		}
		if (object.has("creatorHasStellar")) {
			room.setSyncPending(object.optBoolean("creatorHasStellar"));
		}
		if (object.has("creatorNftsAmount")) {
			room.setDraftCount(object.optInt("creatorNftsAmount"));
		}
		if (object.has("getContactGeoIp")) {
			room.setSelected(object.optBoolean("getContactGeoIp"));
		}
		// Runs after the conditional read above, so the draft count ends as creatorNftsAmount or 0
		// when that key is absent.
		room.setDraftCount(object.optInt("creatorNftsAmount"));
		try {
			// Both keys must be present. The subject type picks the parser: contact, document,
			// email, event, group, task or label; any other known type stores the type with a null
			// parent, and a null type sets neither.
			if (object.has("subjectEntity") && object.has("subjectType")) {
				JSONObject contain = null;
				ItemType type = null;
				contain = object.getJSONObject("subjectEntity");
				type = ItemType.fromValue(object.optString("subjectType"));
				if (type != null) {
					room.setStatsInfo(type);
					room.setParent(
						  ItemType.contact.equals(type) ? parsePerson(contain)
							 : ItemType.document.equals(type) ? parseFile(contain)
							 : ItemType.email.equals(type) ? parseMessage(contain)
							 : ItemType.event.equals(type) ? parseCalendarEvent(contain)
							 : ItemType.group.equals(type) ? parseGroup(contain)
							 : ItemType.task.equals(type) ? parseTask(contain)
							 : ItemType.label.equals(type) ? fillBasket(new Basket(), contain)
							 : null);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		if (object.has("contact")) {
			try {
				JSONObject profile = object.getJSONObject("contact");
				ContactInfo info = fillContact(new Member(), profile);
				// hasStellar and nftsAmount missing from the contact are taken from the group
				// object instead, so the profile still shows them.
				if (!profile.has("hasStellar")) {
					info.setMuted(object.optBoolean("hasStellar"));
				}
				if (!profile.has("nftsAmount")) {
					info.setUnreadCount(object.optInt("nftsAmount"));
				}
				room.setProfile(info);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		if (object.has("enableJoinByCode")) {
			room.setVisible(object.optBoolean("enableJoinByCode"));
		}
		if (object.has("joinCode")) {
			room.setJoinCode(object.optString("joinCode"));
		}
		if (object.has("externalId")) {
			room.setNote(object.optString("externalId"));
		}
		if (object.has("teamGroup")) {
			room.setSubscribed(object.optBoolean("teamGroup"));
		}
		if (object.has("teamPhone")) {
			room.setInviteCode(object.optString("teamPhone"));
		}
		if (object.has("notificationsMuted")) {
			room.setFeatured(object.optBoolean("notificationsMuted"));
		}
		
		if (object.has("displayMode")) {
			room.setCreator(RoomType.parse(object.optString("displayMode")));
		}
		if (object.has("parentId")) {
			Long parentId = object.optLong("parentId");
			// A parentId of 0, whether absent or sent as zero, leaves the owner id unset.
			if (parentId != 0) {
				room.setOwnerId(parentId);
			}
		}
		if (object.has("blogMarketplaceItem")) {
			try {
				room.setDetail(parseBlog(object.getJSONObject("blogMarketplaceItem")));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		// With cachedString set, the team comes from the named class's static
		// createTeam(JSONObject) and is kept only if it is a BaseTeam. Exceptions from the lookup
		// or the call are printed and leave the team unset. Without cachedString, parseTeam builds
		// it.
		if (object.has("referencedTeam") && (cachedString != null)) {
			Class<?> cls;
			try {
				cls = Class.forName(cachedString);
				Method teamFinder = cls.getDeclaredMethod("createTeam", JSONObject.class);
				try {
					Object team = teamFinder.invoke(null, object.getJSONObject("referencedTeam"));
					if (team != null && team instanceof BaseTeam) {
						room.setLastMessage((BaseTeam) team);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} else if (object.has("referencedTeam")) {
			try {
				room.setLastMessage(parseTeam(object.getJSONObject("referencedTeam")));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		if (object.has("teamStatus")) {
			room.setJoinStatus(Room.parseJoinStatus(object.optString("teamStatus")));
		}
		// Presence of eventGroup alone sets loaded; its value is not read.
		if (object.has("eventGroup")) {
			room.setLoaded(true);
		}
		// "creator" is always read and parseUserList uses it as the first name.
		room.setSourceTag(object.optString("creator"));
		// Followed teams are built only through the reflective createTeamList(JSONArray) and kept
		// only when the result is a List; without cachedString they are not read.
		if (object.has("followedTeams") && (cachedString != null)) {
			Class<?> cls;
			try {
				cls = Class.forName(cachedString);
				Method teamNameFinder =
					  cls.getDeclaredMethod("createTeamList",
						  JSONArray.class);
				try {
					Object team = teamNameFinder.invoke(null, object.getJSONArray("followedTeams"));
					if (team != null && team instanceof List) {
						room.setMembers((List) team);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		
		return room;
	}

	
	/**
	 * extension, previewStatus and playbackFormat are read with getString, so a missing one is
	 * logged and leaves the fields after it unset. JSON width and height fill frameCount and
	 * rotation.
	 */
	private static MediaFile2 parsePreview(JSONObject object) {
		MediaFile2 file = new MediaFile2();
		try {
			file.setUrl(object.optString("previewFileURL"));
			file.setMimeType(object.getString("extension"));
			
			String previewStatus = object.getString("previewStatus");
			int previewImageWidth = object.optInt("width", 0);
			int previewImageHeight = object.optInt("height", 0);
			
			file.setFrameCount(previewImageWidth);
			file.setRotation(previewImageHeight);
			
			// PENDING, OK and CONVERT_ERROR are stored in the width field as 200, 201 and 202; any
			// other status leaves it unset.
			if ("PENDING".equals(previewStatus)) {
				file.setWidth(200);
			} else if ("OK".equals(previewStatus)) {
				file.setWidth(201);
			} else if ("CONVERT_ERROR".equals(previewStatus)) {
				file.setWidth(202);
			}
			
			String playbackFormat = object.getString("playbackFormat");
			// Each known playbackFormat is stored in the height field as a fixed number from 100
			// to 110; an unknown format leaves it unset.
			if ("flv".equals(playbackFormat)) {
				file.setHeight(103);
			} else if ("mp4".equals(playbackFormat)) {
				file.setHeight(104);
			} else if ("mp4_mobile".equals(playbackFormat)) {
				file.setHeight(108);
				
			} else if ("mp4_preview".equals(playbackFormat)) {
				file.setHeight(110);
			} else if ("mp3".equals(playbackFormat)) {
				file.setHeight(105);
			} else if ("jpg_thumbnail".equals(playbackFormat)) {
				file.setHeight(100);
			} else if ("jpg_preview".equals(playbackFormat)) {
				file.setHeight(101);
			} else if ("jpg_small_preview".equals(playbackFormat)) {
				file.setHeight(102);
			} else if ("jpg_all_preview".equals(playbackFormat)) {
				file.setHeight(107);
			} else if ("jpg_large_thumbnail".equals(playbackFormat)) {
				file.setHeight(106);
			} else if ("webm".equals(playbackFormat)) {
				file.setHeight(109);
			}
			
			file.setCaption(object.optString("fileStreamingURL"));
			// playbackDuration fills the file size and playbackFileSize the duration.
			file.setFileSize(object.optInt("playbackDuration"));
			if (object.has("playbackFileSize")) {
				file.setDuration(object.optLong("playbackFileSize"));
			}
			
		} catch (JSONException ex) {
			logError("CoreEntityFactory", ex.getMessage(), ex);
		}
		return file;
	}

	
	/**
	 * optString gives the empty string for a missing key, and parseAnyDate turns that into null,
	 * so absent dates are null.
	 */
	public static Date parseDate(JSONObject object, String key) {
		return parseAnyDate(object.optString(key));
	}

	
	/**
	 * Collects the entries of every object, then groups them by dimension name; the LinkedHashMap
	 * keeps first-seen order. Dimensions A, B, A give keys A then B, with two metrics under A.
	 * Objects without entries add nothing.
	 */
	public static Map<String, List<Metric>> groupEntriesByKey(JSONArray jsonArray) {
		Map<String, List<Metric>> map = new LinkedHashMap<String, List<Metric>>();
		List<Metric> list = null;
		JSONObject jsonObj;
		List<Metric> entries;
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				jsonObj = jsonArray.getJSONObject(i);
				entries = parseEntries(jsonObj);
				if (entries == null || entries.size() <= 0) {
					continue;
				}
				if (list == null) {
					list = new ArrayList<Metric>();
				}
				list.addAll(entries);
			} catch (JSONException ex) {
				logError("CoreEntityFactory", ex.getMessage(), ex);
			}
		}
		if (list != null) {
			for (Metric stats : list) {
				if (!map.containsKey(stats.getDimension().toString())) {
					map.put(stats.getDimension().toString(), new ArrayList<Metric>());
				}
				map.get(stats.getDimension().toString()).add(stats);
			}
		}
		return map;
	}

	
	/**
	 * The id is stored as the title, "running" as archived, and contest_type goes through
	 * Task2.Kind.fromCode.
	 */
	public static Task2 parseContest(JSONObject object) {
		Task2 task = new Task2();
		task.setJson(object);
		task.setTitle(object.optString("id"));
		task.setCompleted(object.optBoolean("completed"));
		task.setArchived(object.optBoolean("running"));
		task.setType(Task2.Kind.fromCode(object.optInt("contest_type")));
		// This is the shared isoUtcFormat, not a copy, so setting UTC here also affects parsePoll
		// and the end_time parse below.
		DateFormat fromIso = isoUtcFormat;
		fromIso.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			String date = object.optString("start_time");
			if (date.trim().length() > 0) {
				task.setCreatedAt(fromIso.parse(date));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			String date = object.optString("end_time");
			if (date.trim().length() > 0) {
				task.setDueAt(isoUtcFormat.parse(date));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return task;
	}

	
	/**
	 * Each element goes through parsePreview; non-object elements are logged and dropped.
	 */
	private static List<MediaFile2> parsePreviews(JSONArray jsonArray) {
		List<MediaFile2> previews = new ArrayList<MediaFile2>(jsonArray.length());
		MediaFile2 file;
		JSONObject jsonObj;
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				jsonObj = jsonArray.getJSONObject(i);
				file = parsePreview(jsonObj);
				previews.add(file);
			} catch (JSONException ex) {
				logError("CoreEntityFactory", ex.getMessage(), ex);
			}
		}
		return previews;
	}

	
	// Tries each known format in turn; the format's own time zone is restored afterwards
	public static Date parseDateInZone2(String maybeDateString, TimeZone utcTimeZone) {
		// Null or empty text returns null before any shared formatter is touched.
		if (maybeDateString == null || maybeDateString.length() == 0) {
			return null;
		}
		
		for (int i = 0; i < dateFormats.length; i++) {
			DateFormat format = dateFormats[i];
			TimeZone defaultZone = format.getTimeZone();
			try {
				if (utcTimeZone != null && !defaultZone.equals(utcTimeZone)) {
					format.setTimeZone(utcTimeZone);
				}
				return format.parse(maybeDateString);
			} catch (ParseException ex) {
			} finally {
				// Runs on success too, so the shared formatter is back in its own zone before the
				// parsed date is returned.
				format.setTimeZone(defaultZone);
			}
		}
		return null;
	}

	
	/**
	 * Sorts balances into a Budget by token standard, checked in this order: bamboo becomes the
	 * primary (a later one replaces an earlier one), ERC-20 entries, ERC-721 reserves, ERC-1155
	 * allocations, UNDEFINED the fallback. A balance matching none of these is dropped.
	 */
	public static Budget parseEntityBundle(JSONArray jsonArray) {
		Budget allocations = new Budget();
		Allocation ev;
		JSONObject jsonObj;
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				jsonObj = jsonArray.getJSONObject(i);
				// parseAllocation throws NumberFormatException for a missing or non-numeric
				// balance; only JSONException is caught here.
				ev = parseAllocation(jsonObj);
				if (ev.getListing().isBamboo()) {
					allocations.setPrimary(ev);
				} else if (ev.getListing().isErc20()) {
					allocations.addEntry(ev);
				} else if (ev.getListing().isErc721()) {
					allocations.addReserve(ev);
				} else if (ev.getListing().isErc1155()) {
					allocations.addAllocation(ev);
				} else if (cy.axiasoft.android.r360.core.assets.Listing.TokenStandard.UNDEFINED.equals(ev.getListing().getStandard())) {
					allocations.setFallback(ev);
				}
			} catch (JSONException ex) {
				logError("CoreEntityFactory", ex.getMessage(), ex);
			}
		}
		return allocations;
	}

	
	/**
	 * Each element goes through parseContest; non-object elements are logged and dropped.
	 */
	public static List<Task2> parseContests(JSONArray jsonArray) {
		List<Task2> contests = new ArrayList<Task2>(jsonArray.length());
		Task2 c;
		JSONObject jsonObj;
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				jsonObj = jsonArray.getJSONObject(i);
				c = parseContest(jsonObj);
				contests.add(c);
			} catch (JSONException ex) {
				logError("CoreEntityFactory", ex.getMessage(), ex);
			}
		}
		return contests;
	}

	
	/**
	 * Builds a Notification2 from a profile object: birth day, month and year go to subject,
	 * category and source name, and the points totals to recipient, target and sender ids.
	 */
	public static Notification2 parseProfile(JSONObject jsonObject) {
		Notification2 notification = new Notification2();
		try {
			// The id is read as text and parsed: a JSON 5 gives 5. Any failure is logged and
			// leaves the id unset.
			notification.setId(Long.parseLong(jsonObject.getString("id")));
		} catch (Exception ex) {
			logError("CoreEntityFactory", ex.getMessage(), ex);
		}
		notification.setSubject(jsonObject.optString("birthDay"));
		notification.setCategory(jsonObject.optString("birthMonth"));
		notification.setSourceName(jsonObject.optString("birthYear"));
		
		notification.setDescription(jsonObject.optString("description"));
		notification.setSummary(jsonObject.optString("diff_description"));
		notification.setTitle(jsonObject.optString("descriptionHtml"));
		notification.setSeen(jsonObject.optBoolean("cityEmployee"));
		notification.setArchived(jsonObject.optBoolean("cityEmployeeValidated"));
		notification.setLink(jsonObject.optString("webPage"));
		notification.setGender(jsonObject.optString("sex"));
		
		if (jsonObject.has("showFirstLoginDialog")) {
			notification.setShowFirstLoginDialog(jsonObject.optBoolean("showFirstLoginDialog"));
		}
		if (jsonObject.has("showWelcomeDialog")) {
			notification.setStarred(jsonObject.optBoolean("showWelcomeDialog"));
		}
		if (jsonObject.has("number")) {
			notification.setPhone(jsonObject.optString("number"));
		}
		if (jsonObject.has("pointsTotal")) {
			notification.setRecipientId(jsonObject.optLong("pointsTotal"));
		}
		if (jsonObject.has("convertedPoints")) {
			notification.setTargetId(jsonObject.optLong("convertedPoints"));
		}
		if (jsonObject.has("pointsAvailable")) {
			notification.setSenderId(jsonObject.optLong("pointsAvailable"));
		}
		notification.setPinned(jsonObject.optBoolean("verified"));
		
		Map<Notification2.Period, Long> statsMap =
			  new HashMap<Notification2.Period, Long>();
		if (jsonObject.has("periods")) {
			try {
				JSONArray stats = jsonObject.getJSONArray("periods");
				for (int t = 0; t < stats.length(); t++) {
					JSONObject periodJson = stats.getJSONObject(t);
					// Period names are matched against the constants' toString; unknown names are
					// ignored, points default to 0, and a repeated period overwrites the earlier
					// one.
					String per = periodJson.optString("period", "");
					if (per.equals(Notification2.Period.today.toString())) {
						statsMap.put(Notification2.Period.today,
							  periodJson.optLong("points", 0));
					} else if (per.equals(Notification2.Period.yesterday
						  .toString())) {
						statsMap.put(Notification2.Period.yesterday,
							  periodJson.optLong("points", 0));
					} else if (per.equals(Notification2.Period.thisWeek
						  .toString())) {
						statsMap.put(Notification2.Period.thisWeek,
							  periodJson.optLong("points", 0));
					} else if (per.equals(Notification2.Period.lastWeek
						  .toString())) {
						statsMap.put(Notification2.Period.lastWeek,
							  periodJson.optLong("points", 0));
					} else if (per.equals(Notification2.Period.thisMonth
						  .toString())) {
						statsMap.put(Notification2.Period.thisMonth,
							  periodJson.optLong("points", 0));
					} else if (per.equals(Notification2.Period.lastMonth
						  .toString())) {
						statsMap.put(Notification2.Period.lastMonth,
							  periodJson.optLong("points", 0));
					}
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		notification.setStatsByPeriod(statsMap);
		return notification;
	}

	
	/**
	 * Accepts only "yyyy-MM-dd HH:mm:ss" in the default zone. An absent key gives the empty
	 * string, whose ParseException is printed, and null is returned. Trailing text after the
	 * seconds is ignored because parse may stop early.
	 */
	public static Date parseDateTime(JSONObject json, String date) {
		try {
            return dateTimeFormat.parse(json.optString(date));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
	}


	/**
	 * network goes to the category through parseChain. The etherAccount object supplies key,
	 * created, kind, status, the transfer flag and balances; balances go through
	 * parseEntityBundle.
	 */
	public static cy.axiasoft.android.r360.core.assets.Transaction parseEtherAccount(JSONObject json) {
		cy.axiasoft.android.r360.core.assets.Transaction account = new cy.axiasoft.android.r360.core.assets.Transaction();
		account.setJson(json);
		if (json.has("network")) {
			try {
				account.setCategory(parseChain(json.getJSONObject("network")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (json.has("etherAccount")) {
			try {
				JSONObject accountJson = json.getJSONObject("etherAccount");
				account.setKey(accountJson.optString("accountId"));
				if (accountJson.has("created"))
					account.setCreated(parseDate(accountJson, "created"));
				if (accountJson.has("etherAccountType"))
					account.setKind(cy.axiasoft.android.r360.core.assets.Transaction.Kind.fromString(accountJson.optString("etherAccountType")));
				if (accountJson.has("status"))
					account.setStatus(cy.axiasoft.android.r360.core.assets.Transaction.Status.fromString(accountJson.optString("status")));
				account.setFlagged(accountJson.optBoolean("externalTransfersEnabled"));
				if (accountJson.has("balances")) {
					try {
						account.setBudget(parseEntityBundle(accountJson.getJSONArray("balances")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return account;
	}


	/**
	 * Null or empty input gives an empty list, so callers never get null.
	 */
	public static List<Room> parseGroups(JSONArray jsonArray) {
		List<Room> groups;
		if (jsonArray == null || jsonArray.length() == 0) {
			groups = new ArrayList<Room>(0);
		} else {
			groups = new ArrayList<Room>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					groups.add(parseGroup(jsonArray.getJSONObject(i)));
				} catch (JSONException e) {
                    logError("CoreEntityFactory", e.getMessage(), e);
				}
			}
		}
		return groups;
	}


	/**
	 * Null input gives null. Every key up to timeOffsetDirection is required; the first missing
	 * one stops the rest and leaves a partly filled Event.
	 */
	public static Event parseReminder(JSONObject remindJson) {
		if (remindJson == null)
			return null;
		Event reminder = new Event();
		try {
			reminder.setJson(remindJson);
			reminder.setId(remindJson.getLong("id"));
			reminder.setActive(remindJson.getBoolean("active"));
			reminder.setDescription(remindJson.getString("text"));
			reminder.setStartDate(parseAnyDate(remindJson.getString("time")));
			reminder.setTitle(remindJson.getString("period"));
			// calendarEvent is read as a double and truncated, so 12.0 gives "12"; 0 leaves the
			// code unset.
			int eventId = (int) remindJson.getDouble("calendarEvent");
			if (eventId != 0)
				reminder.setCode(String.valueOf(eventId));
			reminder.setPriority(remindJson.getInt("timeOffset"));
			reminder.setSettings(DurationUnit.fromLabel(remindJson.getString("timeOffsetUnit")));
			reminder.setPhase(Phase.fromLabel(remindJson.getString("timeOffsetDirection")));
			if (remindJson.has("groups"))
				reminder.setItems(parseGroups(remindJson.getJSONArray("groups")));
			if (remindJson.has("group"))
				reminder.setPrimaryItem(parseGroup(remindJson.getJSONObject("group")));
			if (remindJson.has("post"))
				reminder.setLocation(parseBlogPost(remindJson.getJSONObject("post")));
			if (remindJson.has("users"))
				reminder.setParticipants(parseUsers(remindJson.getJSONArray("users")));
		} catch (JSONException e) {
            logError("CoreEntityFactory", e.getMessage(), e);
		}
		return reminder;
	}


	/**
	 * Reads ISO-style timestamps. A trailing Z means UTC, with a microsecond pattern as fallback.
	 * Otherwise the text must end in an offset with a colon after a '+' or '-'; text without one
	 * makes the substring calls throw StringIndexOutOfBoundsException, which is not caught. A
	 * ParseException at the last step gives null.
	 */
	public static Date parseIsoDate(String dateTime, TimeZone timezone) {
        Date date = null;
        if (dateTime == null || dateTime.length() == 0) {
            return null;
        }
        try {
            if (dateTime.endsWith("Z")) {
                try {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
                    df.setTimeZone(TimeZone.getTimeZone("UTC"));
                    date = df.parse(dateTime);
                } catch (ParseException pe) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.getDefault());
                    df.setTimeZone(TimeZone.getTimeZone("UTC"));
                    df.setLenient(true);
                    date = df.parse(dateTime);
                }
            } else {
                // Strip the colon from the zone offset so that the "Z" pattern can parse it
                String d = null, tz = null;
                // Without '+', the last '-' is taken as the offset sign: for text ending in
                // "-05:00" the offset becomes "-05:00", and the colon removal below yields
                // "-0500".
                int idx = dateTime.lastIndexOf('+');
                if (idx == -1) {
                    idx = dateTime.lastIndexOf('-');
                    d = dateTime.substring(0, idx);
                    tz = dateTime.substring(dateTime.lastIndexOf('-'));
                } else {
                    d = dateTime.substring(0, idx);
                    tz = dateTime.substring(dateTime.lastIndexOf('+'));
                }
                int tzIdx = tz.indexOf(':');
                tz = tz.substring(0, tzIdx) + tz.substring(tzIdx + 1);

                dateTime = d + tz;
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
                try {
                    date = df.parse(dateTime);
                } catch (ParseException pe) {
                    // The fallback adds six fraction digits and is lenient.
                    df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", Locale.getDefault());
                    df.setLenient(true);
                    date = df.parse(dateTime);
                }
            }
        } catch (ParseException e) {
        }
        return date;
    }

	
	/**
	 * Copies network data into a Category; mintableCollections recurse through parseTokenTeamList.
	 */
	public static Category parseChain(JSONObject object) {
		Category chain = new Category();
		chain.setId(object.optLong("id"));
		chain.setChainId(object.optInt("chainId"));
		chain.setCurrencySymbol(object.optString("crcySymbol"));
		chain.setExplorerUrl(object.optString("explorerUrl"));
		chain.setName(object.optString("name"));
		if(object.has("mintableCollections")) {
			try {
				chain.setItems(parseTokenTeamList(object.getJSONArray("mintableCollections")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return chain;
	}


	/**
	 * bannedPerson and bannedBy are required by getJSONObject; each missing one is printed on its
	 * own and leaves that side unset.
	 */
	public static Period parseBan(JSONObject object) {
		Period ban = new Period();
		ban.setJson(object);
		ban.setId(object.optLong("id"));
		ban.setBanDate(parseDate(object, "banDate"));
		
		try {
			ban.setOwner(fillContact(new Member(), object.getJSONObject("bannedPerson")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			ban.setEndOwner(fillContact(new Member(), object.getJSONObject("bannedBy")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ban;
	}


	/**
	 * Null input gives null. id and lastActivityDate are required; a missing one stops the rest.
	 * mails and phones are plain string lists wrapped into EmailAccount and PhoneNumber2 objects
	 * that hold only the address or number.
	 */
	public static Member parseUser(JSONObject userJson) {
		if (userJson == null)
			return null;
		Member user = new Member();
		try {
			user.setId(userJson.getLong("id"));
			user.setFirstName(userJson.optString("firstName"));
			user.setLastName(userJson.optString("lastName"));
			user.setUsername(userJson.optString("userName"));
			user.setThumbnailUrl(userJson.optString("thumbnail"));
			user.setStatus(PresenceStatus.parse(userJson.optString("status")));
			user.setLastSeen(parseAnyDate(userJson.getString("lastActivityDate")));
			
			List<String> mails = null;
			if(userJson.has("mails")) {
				mails = getStringList(userJson, "mails");
			}
			if(mails != null) {
				List<EmailAccount> emails = new ArrayList<EmailAccount>();
				for(String m : mails) {
					EmailAccount em = new EmailAccount();
					em.setAddress(m);
					emails.add(em);
				}
				user.setEmails(emails);
			}
			
			List<String> phones = null;
			if(userJson.has("phones")) {
				phones = getStringList(userJson, "phones");
			}
			if(phones != null) {
				List<PhoneNumber2> numbers = new ArrayList<PhoneNumber2>();
				for(String p: phones) {
					PhoneNumber2 pn = new PhoneNumber2();
					pn.setNumber(p);
					numbers.add(pn);
				}
				user.setChildren(numbers);
			}
		} catch (JSONException e) {
            logError("CoreEntityFactory", e.getMessage(), e);
		}
		return user;
	}


	/**
	 * Shared filler for posts and comments: body with a content fallback, owner, attachments,
	 * tags, points, links, flags, plate counts, reflective match data, the parent reply and
	 * disputes. Returns the object it was given so callers can cast back to their subtype.
	 */
	private static BaseDiscussion populateComment(BaseDiscussion c, JSONObject commentJson) {
		c.setId(commentJson.optLong("id"));
		c.setBody(commentJson.optString("body", ""));
		// && binds tighter than ||, so "content" is used only when the body is null, or blank and
		// content exists: body "  " with content "hi" gives "hi".
		if(c.getBody() == null || c.getBody().trim().length() <= 0 && commentJson.has("content")) {
			c.setBody(commentJson.optString("content", ""));
		}
		if(c.getBody() == null) {
			c.setBody("");
		}
		if (commentJson.has("date"))
			c.setDate(parseDateTime(commentJson, "date"));
		if(commentJson.has("ownerAnonym")) {
//			anonymEmailAddress, id
			JSONObject anonymJson = commentJson.optJSONObject("ownerAnonym");
			Contact anonymOwner = new Contact();
			anonymOwner.setId(anonymJson.optLong("id"));
			anonymOwner.setFirstName(anonymJson.optString("anonymEmailAddress"));
			
			c.setOwner(anonymOwner);
		} else {
			// parsePerson turns a missing owner (a null from optJSONObject) into an empty Contact,
			// so the owner is never left null on this path.
			c.setOwner(parsePerson(commentJson.optJSONObject("owner")));
		}
		// the lists read the poster as the author
		c.setAuthor(c.getOwner());
		if (commentJson.has("receiver"))
			c.setReceiver(parsePerson(commentJson.optJSONObject("receiver")));
		
		c.setAttachmentsCount(commentJson.optInt("attachmentsCount", 0));
		if (commentJson.has("attachments"))
        {
            try {
                c.setAttachments(parseFiles(commentJson.getJSONArray("attachments")));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
                c.setAttachments(null);
            }
        }
		if (commentJson.has("tags"))
        {
            try {
                c.setTags(parseTaggedItemList(commentJson.getJSONArray("tags")));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
                c.setTags(null);
            }
        }
		if (commentJson.has("blogPoints"))
        {
            try {
                c.setScoreSheets(parsePointsEntries(commentJson.getJSONArray("blogPoints")));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
                c.setScoreSheets(null);
            }
        }
		// An object form supplies likeCount as the points total; an array form is parsed as score
		// sheets. A JSONException here clears the sheets.
		if (commentJson.has("blogCommentPoints"))
        {
            try {
            	Object o = commentJson.get("blogCommentPoints");
            	if(o instanceof JSONObject) {
            		JSONObject object = (JSONObject)o;
	            	if(object.has("userLike")) {
	            		// the parsed entry is not kept on the comment
	            		List<ScoreSheet> sheets = new ArrayList<ScoreSheet>(1);
	            		sheets.add(parsePointsEntry(object.getJSONObject("userLike")));
	            	}
	            	if(object.has("likeCount")) {
	            		c.setPointsTotal(object.optLong("likeCount"));
	            	}
            	} else if(o instanceof JSONArray) {
                	c.setScoreSheets(parsePointsEntries((JSONArray)o));
            	}
            } catch (JSONException e) {
            	c.setScoreSheets(null);
            }
        }
		if (commentJson.has("webLinks"))
        {
            try {
                c.setLinks(parseLinkPreviews(commentJson.getJSONArray("webLinks")));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
                c.setLinks(null);
            }
        }
		// Runs after blogCommentPoints, so pointsSum replaces a likeCount taken from there.
		if (commentJson.has("pointsSum")) {
			c.setPointsTotal(commentJson.optLong("pointsSum"));
		} 
		c.setGroupId(commentJson.optLong("groupId"));
		if (commentJson.has("isFirst")) {
			c.setFirst(commentJson.optBoolean("isFirst"));
		}
		if (commentJson.has("parent")) {
			c.setParentId(commentJson.optLong("parent"));
		}
		if (commentJson.has("firstCommentId")) {
			c.setFirstCommentId(commentJson.optLong("firstCommentId"));
		}
		if(commentJson.has("likeCount")) {
			c.setLikeCount(commentJson.optInt("likeCount"));
		}
		if(commentJson.has("personalLike")) {
			c.setPersonalLike(commentJson.optBoolean("personalLike"));
		}
		if(commentJson.has("group")) {
			c.setGroup(parseGroup(commentJson.optJSONObject("group")));
		}
		if(commentJson.has("repostDate")) {
			c.setRepostDate(parseDateTime(commentJson, "repostDate"));
		}
		if(commentJson.has("seen")) {
			c.setSeen(commentJson.optBoolean("seen"));
		}
		// Always set, giving an empty Contact when "receiver" is absent.
		c.setRecipient(parsePerson(commentJson.optJSONObject("receiver")));
		c.setOwnWork(commentJson.optBoolean("ownWork", false));
		// True if either isTouch or isLike is true.
		c.setLikedOrTouched(commentJson.optBoolean("isTouch", false) || commentJson.optBoolean("isLike", false));
		if(commentJson.has("liked")) {
			c.setLiked(commentJson.optBoolean("liked", false));
		}
		c.setRepostId(commentJson.optLong("repost", 0));
		// The original of a repost, under the name RepostTask sends it as.
		if (commentJson.has("originalPost"))
			c.setOriginalId(commentJson.optLong("originalPost"));
		if (commentJson.has("repostForumId"))
			c.setRepostForumId(commentJson.optLong("repostForumId"));
		try {
			// Defaults to 0 when the key is absent or not numeric.
			c.setBodySpamScore(commentJson.optDouble("bodySpamScore", 0));
		} catch(Exception e) {
		}
		if (commentJson.has("repostOwner"))
			c.setRepostOwner(parsePerson(commentJson.optJSONObject("repostOwner")));
		if(commentJson.has("mailMessage")) {
			c.setMailMessage(parseMessage(commentJson.optJSONObject("mailMessage")));
		}
		if(commentJson.has("views")) {
			c.setViews(commentJson.optInt("views"));
		}
		if(commentJson.has("avgRating")) {
			c.setAvgRating(new Double(commentJson.optDouble("avgRating")).floatValue());
		}
		if(commentJson.has("ratingCount")) {
			c.setRatingCount(commentJson.optInt("ratingCount"));
		}
		if(commentJson.has("starred")) {
			c.setStarred(commentJson.optBoolean("starred"));
		}
		if(commentJson.has("plateCount")) {
			c.setPlateCount(commentJson.optInt("plateCount"));
		}
		if(commentJson.has("plateCountPast")) {
			c.setPlateCountPast(commentJson.optInt("plateCountPast"));
		}
		if(commentJson.has("plateCountFuture")) {
			c.setPlateCountFuture(commentJson.optInt("plateCountFuture"));
		}
		c.setTouch(commentJson.optBoolean("isTouch", false));
		// Explicit "starred" wins. Otherwise firstBlogCommentStarred is used, and for a first
		// comment blogStar after that.
		if(!c.isStarred() && commentJson.has("firstBlogCommentStarred")) {
			c.setStarred(commentJson.optBoolean("firstBlogCommentStarred"));
		}
		if(commentJson.has("firstBlogCommentPlated")) {
			JSONObject plateJson = commentJson.optJSONObject("firstBlogCommentPlated");
			// Plate counts from firstBlogCommentPlated, then from blogPlate for a first comment,
			// only fill counts that are still 0 or below.
			if(c.getPlateCount() <= 0) {
				c.setPlateCount(plateJson.optInt("plateCount"));
			}
			if(c.getPlateCountFuture() <= 0) {
				c.setPlateCountFuture(plateJson.optInt("plateCountFuture"));
			}
			if(c.getPlateCountPast() <= 0) {
				c.setPlateCountPast(plateJson.optInt("plateCountPast"));
			}
		}
		if(!c.isStarred() && c.isFirst() && commentJson.has("blogStar")) {
			c.setStarred(commentJson.optBoolean("blogStar"));
		}
		if(c.isFirst() && commentJson.has("blogPlate")) {
			JSONObject plateJson = commentJson.optJSONObject("blogPlate");
			if(c.getPlateCount() <= 0) {
				c.setPlateCount(plateJson.optInt("plateCount"));
			}
			if(c.getPlateCountFuture() <= 0) {
				c.setPlateCountFuture(plateJson.optInt("plateCountFuture"));
			}
			if(c.getPlateCountPast() <= 0) {
				c.setPlateCountPast(plateJson.optInt("plateCountPast"));
			}
		}
		// The match object is kept only when the factory returns an Entity with an id above 0.
		// goalserveLivescore is handled next with the same factory, so when both are present and
		// valid the livescore result replaces this one.
		if(commentJson.has("goalserveMatch") && cachedString != null) {
			try {
				Class<?> teamHelperClass = Class.forName(cachedString);
				Method createMethod = teamHelperClass.getDeclaredMethod("createSportsMatch", JSONObject.class);
				try {
					Object result = createMethod.invoke(null, commentJson.getJSONObject("goalserveMatch"));
					if(result != null && result instanceof Entity) {
						Long id = ((Entity)result).getId();
						if(id != null && id > 0) {
							c.setSportsMatch((Entity)result);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		if(commentJson.has("goalserveLivescore") && cachedString != null) {
			try {
				Class<?> teamHelperClass = Class.forName(cachedString);
				Method createMethod = teamHelperClass.getDeclaredMethod("createSportsMatch", JSONObject.class);
				try {
					Object result = createMethod.invoke(null, commentJson.getJSONObject("goalserveLivescore"));
					if(result != null && result instanceof Entity) {
						Long id = ((Entity)result).getId();
						if(id != null && id > 0) {
							c.setSportsMatch((Entity)result);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		// The parent reply is parsed as a full comment, then its owner is rebuilt from the same
		// object: contactId becomes the id and the name, userName and thumbnail keys are copied
		// over what parsePerson read.
		if(commentJson.has("parentReply")) {
			try {
				JSONObject parentObject = commentJson.getJSONObject("parentReply");
				Draft parent = parseComment(parentObject);
				Contact poster = parsePerson(parentObject);
				poster.setId(parentObject.optLong("contactId"));
				poster.setNickname2(parentObject.optString("userName"));
				poster.setFirstName(parentObject.optString("firstName"));
				poster.setLastName(parentObject.optString("lastName"));
				poster.setMiddleName(parentObject.optString("middleName"));
				poster.setThumbnailUrl(parentObject.optString("thumbnail"));
				parent.setOwner(poster);
				c.setParentReply(parent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (commentJson.has("disputes")) {
            try {
                c.setDisputes(parseNoteList(commentJson.getJSONArray("disputes")));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
                c.setDisputes(null);
            }
        }
		// Like the match data, a prediction is kept only if the factory returns an Entity with a
		// positive id.
		if (commentJson.has("matchPrediction") && cachedString != null) {
			try {
				Class<?> teamHelperClass = Class.forName(cachedString);
				Method createMethod = teamHelperClass.getDeclaredMethod("createScorePredictionData", JSONObject.class);
				try {
					Object result = createMethod.invoke(null, commentJson.getJSONObject("matchPrediction"));
					if(result != null && result instanceof Entity) {
						Long id = ((Entity)result).getId();
						if(id != null && id > 0) {
							c.setScorePrediction((Entity)result);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		if (commentJson.has("commenterRole")) {
			c.setCommenterRole(MemberRole.fromValue(commentJson.optString("commenterRole")));
		}
		if(commentJson.has("pollId"))
			c.setPollId(commentJson.optString("pollId"));
		return c;
		
	}


    /**
     * Each element goes through parseChain; non-object elements are logged and dropped.
     */
    public static List<Category> parseChains(final JSONArray array) {
        final List<Category> result = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            try {
                Category category = parseChain(array.getJSONObject(i));
                result.add(category);
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return result;
    }


    /**
     * Each element goes through parseBan; non-object elements are logged and dropped.
     */
    public static List<Period> parseBans(final JSONArray array) {
        final List<Period> result =  new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            try {
                Period period = parseBan(array.getJSONObject(i));
                result.add(period);
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return result;
    }


    /**
     * Calls fillContactFields with advance true and returns the same object, so callers can write
     * fillContact(new Member(), json) inline.
     */
    public static <T extends ContactInfo> T fillContact(final T contact, final JSONObject object) {
        return fillContactFields(contact, object, true);
    }


    /**
     * contractId goes to the title, crcySymbol to the contract and decimals to the quantity;
     * tokenStandard is converted by TokenStandard.fromString and drives parseEntityBundle's
     * sorting.
     */
    public static cy.axiasoft.android.r360.core.assets.Listing parseTokenListing(final JSONObject object) {
        cy.axiasoft.android.r360.core.assets.Listing result = new cy.axiasoft.android.r360.core.assets.Listing();
        if (object.has("id")) {
            result.setId(object.optLong("id"));
        }
        result.setTitle(object.optString("contractId"));
        result.setContract(object.optString("crcySymbol"));
        result.setQuantity(object.optInt("decimals"));
        result.setStandard(cy.axiasoft.android.r360.core.assets.Listing.TokenStandard.fromString(object.optString("tokenStandard")));
        result.setName(object.optString("name"));
        result.setDescription(object.optString("description"));
        if(object.has("mintBambooAmount")) {
            result.setTokenId(object.optString("mintBambooAmount"));
        }
        result.setFeatured(object.optBoolean("canMint"));
        result.setLocked(object.optBoolean("canBurn"));
        return result;
    }


    /**
     * boostEnabled, boostPercent and boostAmount go to enabled, scale and rate; an absent
     * boostAmount gives NaN through optDouble.
     */
    public static RateSettings parseRateSettings(final JSONObject object) {
        RateSettings result = new RateSettings();
        result.setEnabled(object.optBoolean("boostEnabled"));
        result.setScale(object.optInt("boostPercent"));
        result.setRate(object.optDouble("boostAmount"));
        return result;
    }


    /**
     * Fills any ContactInfo from a person object. Everything runs in one try, so a strict getter
     * that throws, for example getString on a present but wrong-typed key, stops every field after
     * it; fields already set stay. The advance flag is used only when storing serverTimeNow.
     */
    public static <T extends ContactInfo> T fillContactFields(final T person, final JSONObject object, boolean advance) {
        try {
            person.setJson(object);
            if (object.has("id")) {
                person.setId(object.getLong("id"));
            }
            // "phones" wins over "contactPhones".
            if (object.has("phones")) {
                person.setChildren(parsePhoneNumberList(object.getJSONArray("phones")));
            } else if (object.has("contactPhones")) {
                person.setChildren(parsePhoneNumberList(object.getJSONArray("contactPhones")));
            }
            if (object.has("mails")) {
                person.setEmails(parseEmailAccounts(object.getJSONArray("mails")));
            }
            if (object.has("addresses")) {
                person.setAddresses(parseAccounts(object.getJSONArray("addresses")));
            }
            if (object.has("firstName")) {
                person.setFirstName(object.getString("firstName"));
            }
            if (object.has("lastName")) {
                person.setLastName(object.getString("lastName"));
            }
            if (object.has("thumbnail")) {
                person.setThumbnailUrl(object.getString("thumbnail"));
            }
            if (object.has("thumbnailFileId")) {
                person.setThumbnailId(object.optLong("thumbnailFileId"));
            }
            if (object.has("userName")) {
                person.setUsername(object.getString("userName"));
            }
            if (object.has("defaultPhone")) {
                person.setLink(parsePhoneNumber(object.getJSONObject("defaultPhone")));
            }
            if (object.has("defaultMail")) {
                person.setDefaultMail(parseAccount(object.getJSONObject("defaultMail")));
            }
            if (object.has("defaultAddress")) {
                person.setSummary(parseAddress(object.getJSONObject("defaultAddress")));
            }
            if (object.has("rolesInGroups"))
                person.setMembers(parseMembers(object.getJSONArray("rolesInGroups")));
            if (object.has("systemRoles"))
                person.setRoles(parseTags(object.getJSONArray("systemRoles")));
            if (object.has("plateCount"))
                person.setLimit(object.optInt("plateCount"));
            if (object.has("plateCountPast"))
                person.setPageIndex(object.optInt("plateCountPast"));
            if (object.has("plateCountFuture"))
                person.setOffset(object.optInt("plateCountFuture"));
            if (object.has("unreadMails"))
                person.setRank(object.optInt("unreadMails"));

            // roleInGroup and roleInGroupDescription go to timezone and locale; these and the four
            // dates below are read unconditionally, giving empty strings or null when absent.
            person.setTimezone(object.optString("roleInGroup"));
            person.setLocale(object.optString("roleInGroupDescription"));
            person.setNote(object.optString("quote"));
            person.setPreferences(PresenceStatus.parse(object.optString("status", "")));
            person.setCreatedAt(parseDate(object, "createdDate"));
            person.setLastSeen(parseDate(object, "previousLoginDate"));
            person.setStartedAt(parseDate(object, "lastActivityDate"));
            person.setModifiedAt(parseDate(object, "lastLoginDate"));

            if (object.has("upgraded")) {
                person.setTrashed(object.getBoolean("upgraded"));
            }
            if (object.has("contactTrusted")) {
                person.setFlagged(object.getBoolean("contactTrusted"));
            }

            if (object.has("mobileAdsFree")) {
                person.setSuspended(object.getBoolean("mobileAdsFree"));
            }

            if (object.has("isDirectContact")) {
                person.setDirectContact(object.optBoolean("isDirectContact"));
            }
            if (object.has("isPersonalBlock")) {
                person.setPinned(object.optBoolean("isPersonalBlock"));
            }
            if (object.has("isPersonalBlocked")) {
                person.setEditable(object.optBoolean("isPersonalBlocked"));
            }
            if (object.has("hasFacebook")) {
                person.setStarred(object.optBoolean("hasFacebook"));
            }
            if (object.has("hasStellar")) {
                person.setMuted(object.optBoolean("hasStellar"));
            }
            if (object.has("nftsAmount")) {
                person.setUnreadCount(object.optInt("nftsAmount"));
            }

            if (object.has("hubGroup")) {
                person.setLastItem(parseGroup(object.getJSONObject("hubGroup")));
            }

            if (object.has("predictionsHub")) {
                person.setTarget(parseGroup(object.getJSONObject("predictionsHub")));
            }
            // Without a hubGroup object, a hubId alone creates a placeholder personal Room that
            // carries just that id.
            if (person.getLastItem() == null) {
                if (object.has("hubId")) {
                    Long hid = object.optLong("hubId");
                    Room hub = new Room();
                    hub.setRoomType(ForumType.PERSONAL);
                    hub.setId(hid);
                    person.setLastItem(hub);
                }
            }

            if (object.has("isFollower")) {
                person.setLegacy(object.optBoolean("isFollower"));
            }

            if (object.has("amIFollowing")) {
                person.setQuiet(object.optBoolean("amIFollowing"));
            }

            // Only a date that parses is stored; setUpdatedAt receives the advance flag passed in.
            if (object.has("serverTimeNow")) {
                Date date = parseDate(object, "serverTimeNow");
                if  (date != null) {
                    person.setUpdatedAt(date, advance);
                }
            }

            if (object.has("profile")) {
                person.setDetails(parseProfile(object.getJSONObject("profile")));
            }
            if (object.has("timeZone")) {
                person.setNickname(object.getString("timeZone"));
            }
            if (object.has("autoSummerTimeOn")) {
                person.setArchived(object.getBoolean("autoSummerTimeOn"));
            }
            if (object.has("timeFormat")) {
                person.setHint(object.getString("timeFormat"));
            }

            if (object.has("entityGroups")) {
                person.setItems(parseGroups(object.getJSONArray("entityGroups")));
            }

            if (object.has("conversation")) {
                person.setWorkItem(parseGroup(object.getJSONObject("conversation")));
            }

            if (object.has("newPostCount")) {
                person.setRevision(object.getInt("newPostCount"));
            }
            if (object.has("starred")) {
                person.setAccepted(object.optBoolean("starred"));
            }
            if (object.has("fundme")) {
                person.setSettings(parseRequestEntry(object.getJSONObject("fundme")));
            }

            if (object.has("primaryTeam")) {
                // When set, cachedString names a class whose static createTeam(JSONObject) builds the team
                if (cachedString != null) {
                    try {
                        String cls = cachedString;
                        Method method = Class.forName(cls).getDeclaredMethod("createTeam", JSONObject.class);
                        Object result = method.invoke(null, object.getJSONObject("primaryTeam"));
                        if (result != null) {
                            if (result instanceof BaseTeam) {
                                person.setProvider((BaseTeam) result);
                            }
                        }
                    }
                    catch (ClassNotFoundException cnfe) {
                        cnfe.printStackTrace();
                    }
                    catch (NoSuchMethodException nsme) {
                        nsme.printStackTrace();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without cachedString the team is parsed directly; any exception, including a
                    // JSONException from parseTeam, is ignored and leaves the provider unset.
                    try {
                        person.setProvider(parseTeam(object.getJSONObject("primaryTeam")));
                    } catch (Exception ignore) {}
                }
            }
            if (object.has("portfolioGroupId")) {
                person.setOwnerId(object.optLong("portfolioGroupId"));
            }
            // refererContact, read further down, also sets the parent and replaces companyContact
            // when both are present.
            if (object.has("companyContact")) {
                person.setParent(parseContact(object.getJSONObject("companyContact")));
            }
            object.has("contactPhones");
            if (object.has("playerId")) {
                person.setPlayerId(object.optLong("playerId"));
            }
            if (object.has("gameNotifications")) {
                person.setEnabled(object.optBoolean("gameNotifications"));
            }
            if (object.has("teamNewsNotifications")) {
                person.setInvited(object.optBoolean("teamNewsNotifications"));
            }
            if (object.has("verified")) {
                person.setPremium(object.optBoolean("verified"));
            }
            if (object.has("isTwoStepAuthEnabled")) {
                person.setAdminOnly(object.optBoolean("isTwoStepAuthEnabled"));
            }
            // Read unconditionally, so an absent key sets hidden to false.
            person.setHidden(object.optBoolean("isBambooSendingEnabled"));

            if (object.has("stellarAccountId")) {
                person.setTitle(object.optString("stellarAccountId"));
            }
            if (object.has("stellarPrivacy")) {
                person.setVisibility(object.optString("stellarPrivacy"));
            }
            if (object.has("refererContact")) {
                try {
                    JSONObject referer = object.getJSONObject("refererContact");
                    Member parent = fillContact(new Member(), referer);
                    person.setParent(parent);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            if(object.has("predictionStats")){
                person.setSourceType(parsePredictions(object.getJSONObject("predictionStats")));
            }
            if (object.has("lastLoginLocationIso2")) {
                person.setAlias(object.optString("lastLoginLocationIso2"));
            }
            if (object.has("lastLoginLocationStateIso2")) {
                person.setBadge(object.optString("lastLoginLocationStateIso2"));
            }
        } catch (JSONException je) {
            logError("CoreEntityFactory", je.getMessage(), je);
        }
        return person;
    }


    /**
     * The same object supplies the token listing and the balance. new BigDecimal needs numeric
     * text, so a missing balance (the empty string) throws NumberFormatException.
     */
    public static Allocation parseAllocation(JSONObject object) {
        Allocation result = new Allocation();
        result.setListing(parseTokenListing(object));
        result.setAmount(new BigDecimal(object.optString("balance")));
        return result;
    }


    /**
     * breakEnabled and breakAmount; an absent breakAmount gives NaN through optDouble.
     */
    public static AmountSettings parseAmountSettings(JSONObject object){
        AmountSettings result = new AmountSettings();
        result.setEnabled(object.optBoolean("breakEnabled"));
        result.setAmount(object.optDouble("breakAmount"));
        return result;
    }


    /**
     * stellarAccountType from the JSON wins over the type argument; with neither, the type is
     * unset. Balances come from the nested "stellar" object, and "locked" creates a Verification
     * with release date, duration and matching percent.
     */
    public static Wallet parseWallet(final JSONObject object, Wallet.WalletType type) {
        final Wallet wallet = new Wallet();
        wallet.setJson(object);
        wallet.setWalletId(object.optString("accountId"));
        if (object.has("created")) {
            wallet.setCreated(parseDate(object, "created"));
        }
        if (object.has("sKey")) {
            wallet.setMemo(object.optString("sKey"));
        }
        if (object.has("sEKey")) {
            wallet.setLabel(object.optString("sEKey"));
        }
        if (object.has("stellarAccountType")) {
            wallet.setType(Wallet.WalletType.fromString(object.optString("stellarAccountType")));
        } else if (type != null) {
            wallet.setType(type);
        }
        if (object.has("status")) {
            wallet.setStatus(Wallet.WalletStatus.fromString(object.optString("status")));
        }
        wallet.setArchived(object.optBoolean("externalTransfersEnabled"));
        if (object.has("stellar")) {
            try {
                JSONObject stellar = object.getJSONObject("stellar");
                if (stellar.has("balances")) {
                    wallet.setEntries(parseAssetHoldings(stellar.getJSONArray("balances")));
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        if (object.has("locked")) {
            Verification info = new Verification();
            info.setVerified(object.optBoolean("locked"));
            info.setVerifiedAt(parseDate(object, "releaseDate"));
            info.setLevel(object.optInt("durationMonths"));
            info.setAttempts(object.optInt("matchingPercent"));
            wallet.setVerification(info);
        }
        return wallet;
    }



    private static Notification3 fillNotification(final Notification3 notification, final JSONObject json) {
        if (json.has("id")) {
            notification.setId(json.optLong("id"));
        } else {
            notification.setId(System.nanoTime());
        }
        notification.setDeleted(json.optBoolean("seen"));
        try {
            if (json.has("file")) {
                notification.setTarget(parseFile(json.getJSONObject("file")));
            }
            if (json.has("owner")) {
                notification.setOwner(fillContact(new Member(), json.getJSONObject("owner")));
            }
            if (json.has("intranetThread")) {
                notification.setContext(parseBlogPost(json.getJSONObject("intranetThread")));
            }
            if (json.has("intranetMessage")) {
                notification.setReference(parseComment(json.getJSONObject("intranetMessage")));
            }
            if (json.has("invitation")) {
                notification.setSettings(parseInvitation(json.getJSONObject("invitation")));
            }
            if (json.has("mailMessage")) {
                notification.setMessage(parseMessage(json.getJSONObject("mailMessage")));
            }
            if (json.has("contact")) {
                notification.setContact(fillContact(new Member(), json.getJSONObject("contact")));
            }
            if (json.has("sender")) {
                notification.setContact(fillContact(new Member(), json.getJSONObject("sender")));
            }
            // Its own try means a bad comment does not stop the group, place and team fields that
            // follow.
            if (json.has("comment")) {
                try {
                    final JSONObject commentObj = json.getJSONObject("comment");
                    if (commentObj.has("owner")) {
                        notification.setContact(fillContact(new Member(), commentObj.getJSONObject("owner")));
                    }
                } catch (Exception ignore) {}
            }
            if (json.has("group")) {
                notification.setAuthor(parseGroup(json.getJSONObject("group")));
            }
            if (json.has("costCenter")) {
                notification.setSource(parseProjectGroup(json.getJSONObject("costCenter")));
            }
            if (json.has("eventCount")) {
                notification.setLevel(json.optInt("eventCount"));
            }
            if (json.has("alert")) {
                notification.setLink(json.optString("alert"));
            }
            if (json.has("points")) {
                notification.setPayload(parseSourceDetail(json.getJSONObject("points")));
            }
            if (json.has("match")) {
                notification.setSubtitle(parseGameResult(json.getJSONObject("match")));
            }
            if (json.has("localTeam")) {
                notification.setPicture(parseSimpleTeam(json.getJSONObject("localTeam")));
            }
            if (json.has("visitorTeam")) {
                notification.setThumbnail(parseSimpleTeam(json.getJSONObject("visitorTeam")));
            }
            if (json.has("scorer")) {
                notification.setOrigin(json.optString("scorer"));
            }
            if (json.has("gameEvent")) {
                notification.setGameEvent(parseMatchEvent(json.getJSONObject("gameEvent")));
            }
            if (json.has("place")) {
                notification.setPlace(json.optString("place"));
            }
        } catch (JSONException je) {
            logError("CoreEntityFactory", je.getMessage(), je);
        }
        return notification;
    }


	/**
	 * The accountId argument wins; only when it is null is loggedInUserAddress used. Orders,
	 * owners, collection, creator and transfers each parse in their own try, so one bad nested
	 * value does not stop the rest.
	 */
	public static Product parseNft(JSONObject json, String accountId) {
		Product nft = new Product();
		if (json.has("id")) {
			nft.setId(json.optLong("id"));
		}
		nft.setSelectedVariant(accountId);
		if (nft.getSelectedVariant() == null) {
			if (json.has("loggedInUserAddress")) {
				nft.setSelectedVariant(json.optString("loggedInUserAddress"));
			}
		}
		nft.setCollection(json.optString("tokenId"));
		nft.setMetadataJson(json.optString("metadata"));
		nft.setImageUrl(json.optString("network"));
		nft.setName(json.optString("contract"));
		nft.setCurrency(json.optString("owns"));
		nft.setOwner(json.optString("totalSupply"));
		try {
			if (json.has("etherNetwork")) {
				nft.setCategory(parseChain(json.getJSONObject("etherNetwork")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (json.has("salesSupport")) {
			nft.setSalesPlatform(Product.SalesPlatform.fromString(json.optString("salesSupport")));
		}
		nft.setStandard(cy.axiasoft.android.r360.core.assets.Listing.TokenStandard.fromString(json.optString("tokenStandard")));
		nft.setPrice(json.optString("loggedInUserOwnsAmount"));
		nft.setOnSale(json.optBoolean("supportsSales"));
		nft.setSellable(json.optBoolean("supportsAuctions"));
		// optDouble gives NaN for an absent serviceFeePercent, and new BigDecimal(NaN) throws
		// NumberFormatException, which is not caught here.
		nft.setTotal(new BigDecimal(json.optDouble("serviceFeePercent")));
		// likes and views default to "0" and are stored through setSupply and setDescription.
		nft.setSupply(json.optString("likes", "0"));
		nft.setDescription(json.optString("views", "0"));
		nft.setVerified(json.optBoolean("isPersonalLike"));
		nft.setFeatured(json.optBoolean("featured"));
		nft.setListed(json.optBoolean("canBurn"));
		try {
			if (json.has("owners")) {
				nft.setVariants(parseTokenList(json.getJSONArray("owners")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (json.has("bestSellOrder")) {
				nft.setBestAuction(parseOffer(json.getJSONObject("bestSellOrder")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (json.has("collection")) {
				nft.setAttribute(parseTokenTeam(json.getJSONObject("collection")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (json.has("creatorAddress")) {
			nft.setBrand(json.optString("creatorAddress"));
		}
		try {
			if (json.has("creator")) {
				final JSONObject creatorJson = json.getJSONObject("creator");
				final Member creator = new Member();
				creator.setId(creatorJson.optLong("id"));
				creator.setUsername(creatorJson.optString("username"));
				creator.setThumbnailUrl(creatorJson.optString("thumbnail"));
				creator.setPremium(creatorJson.optBoolean("verified"));
				if (creatorJson.has("thumbnailFileId")) {
					creator.setThumbnailId(creatorJson.optLong("thumbnailFileId"));
				}
				nft.setDetail(creator);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (json.has("bestBidOrder")) {
				nft.setQuote(parseOrder(json.getJSONObject("bestBidOrder")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (json.has("loggedInUserSellOrders")) {
				nft.setPastAuctions(parseProjectDetailsList(json.getJSONArray("loggedInUserSellOrders")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (json.has("allSellOrders")) {
				nft.setAuctions(parseProjectDetailsList(json.getJSONArray("allSellOrders")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (json.has("loggedInUserBidOrders")) {
				nft.setPriceQuotes(parseOrderList(json.getJSONArray("loggedInUserBidOrders")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (json.has("allBidOrders")) {
				nft.setQuotes(parseOrderList(json.getJSONArray("allBidOrders")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (json.has("transferLog")) {
				nft.setSales(parseTransferList(json.getJSONArray("transferLog")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nft;
	}


	/**
	 * Maps HODL flags and counts onto OrderSettings; remainingHodlBreakAmount is read only when
	 * present.
	 */
	public static OrderSettings parseHodlSettings(JSONObject json) {
		final OrderSettings settings = new OrderSettings();
		settings.setLocked(json.optBoolean("extendHODLReleaseOnTransfers"));
		settings.setActive(json.optBoolean("matchHODLTransferAmount"));
		settings.setCount(json.optInt("remainingHodlMatchAmount"));
		settings.setVerified(json.optBoolean("hodlBoost"));
		settings.setLimit(json.optInt("transferHodlPercent"));
		if (json.has("remainingHodlBreakAmount")) {
			settings.setAmount(json.optDouble("remainingHodlBreakAmount"));
		}
		return settings;
	}


	public static WalletRequest parseVerificationRequest(JSONObject json) {
		final WalletRequest request = new WalletRequest();
		request.setJson(json);
		request.setId(json.optLong("id"));
		// status must name a WalletRequestStatus constant; otherwise valueOf throws
		// IllegalArgumentException here.
		request.setStatus(WalletRequest.WalletRequestStatus.valueOf(json.optString("status")));
		request.setCreated(parseDate(json, "created"));
		try {
			if (json.has("file")) {
				request.setVerification(parseFile(json.getJSONObject("file")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (json.has("message")) {
			request.setReason(json.optString("message"));
		}
		if (json.has("reviewDate")) {
			request.setReviewedAt(parseDate(json, "reviewDate"));
		}
		request.setNotified(json.optBoolean("requirePhoto"));
		return request;
	}


	/**
	 * Each element goes through parseNft with the same account id; non-object elements are logged
	 * and dropped.
	 */
	public static List<Product> parseNftList(JSONArray jsonArray, String accountId) {
		final List<Product> nfts = new ArrayList<Product>(jsonArray.length());
		for (int i = 0;i < jsonArray.length();i++) {
			try {
				nfts.add(parseNft(jsonArray.getJSONObject(i), accountId));
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}
		return nfts;
	}


	/**
	 * Null input gives null. personFrom is required: when it is missing, the group and personTo
	 * are not read either, though the flat fields below still are. "email" fills the title,
	 * "phone" the email, "groupName" the display name and "invitationCode" the group name.
	 */
	public static Invitation parseInvitation(JSONObject json) {
		if (json == null) {
			return null;
		}
		final Invitation invitation = new Invitation();
		invitation.setId(json.optLong("id"));
		invitation.setCode(json.optString("message"));
		try {
			invitation.setInvitee(fillContact(new Member(), json
					.getJSONObject("personFrom")));
			if (json.has("group")) {
				invitation.setRoom(parseGroup(json.getJSONObject("group")));
			}
			if (json.has("personTo")) {
				invitation.setInviter(fillContact(new Member(), json.getJSONObject("personTo")));
			}
		} catch (JSONException e) {
			logError("CoreEntityFactory", e.getMessage(), e);
		}
		if (json.has("groupName")) {
			invitation.setDisplayName(json.optString("groupName"));
		}
		if (json.has("email")) {
			invitation.setTitle(json.optString("email"));
		}
		if (json.has("phone")) {
			invitation.setEmail(json.optString("phone"));
		}
		invitation.setDate(parseDate(json, "date"));
		if (json.has("status")) {
			// The status must name an Invitation.Event constant or valueOf throws
			// IllegalArgumentException, which is not caught.
			final Invitation.Event event = Invitation.Event.valueOf(json.optString("status"));
			invitation.setEvent(event);
			if (event != null) {
				// Any status other than these pending ones marks the invitation as accepted
				if (event != Invitation.Event.created && event != Invitation.Event.linkOrCodeUsed && event != Invitation.Event.autoJoined && event != Invitation.Event.resent && event != Invitation.Event.relocated) {
					invitation.setAccepted(true);
				}
			}
		}
		if (json.has("shortCode")) {
			invitation.setShortCode(json.optString("shortCode"));
		}
		if (json.has("invitationCode")) {
			invitation.setGroupName(json.optString("invitationCode"));
		}
		if (json.has("quote")) {
			invitation.setMessage(json.optString("quote"));
		}
		return invitation;
	}


	/**
	 * Copies a network asset's id, code, type, environment flag, primary flag, points per asset
	 * and initial fund amount.
	 */
	public static StellarAsset parseStellarAsset(JSONObject json) {
		final StellarAsset asset = new StellarAsset();
		asset.setId(json.optLong("id"));
		asset.setCode(json.optString("code"));
		asset.setType(json.optString("type"));
		asset.setPubEnv(json.optBoolean("pubEnv"));
		asset.setPrimaryAsset(json.optBoolean("isPrimaryAsset"));
		asset.setPointsPerAsset(json.optString("pointsPerAsset"));
		asset.setInitialFundAmount(json.optString("initialFundAmount"));
		return asset;
	}


	/**
	 * Same keys as parseCoupon but stored in Subscription: owner_merchant becomes the plan and
	 * merchant the next plan, each printed and left unset when missing.
	 */
	public static Subscription parseVoucher(JSONObject json) {
		final Subscription subscription = new Subscription();
		subscription.setJson(json);
		subscription.setId(json.optLong("id"));
		subscription.setCurrency(json.optString("crcyAlphanum4"));
		subscription.setPrice(json.optString("amount"));
		subscription.setDiscount(json.optString("usedAmount"));
		subscription.setTotal(json.optDouble("payAbilityPercent"));
		subscription.setExpiresAt(CoreEntityFactory.parseDate(json, "expireDate"));
		if (json.has("lastUsedDate")) {
			subscription.setStartedAt(CoreEntityFactory.parseDate(json, "lastUsedDate"));
		}
		if (json.has("releasedDate")) {
			subscription.setEndedAt(CoreEntityFactory.parseDate(json, "releasedDate"));
		}
		try {
			subscription.setPlan(parseMerchant(json.getJSONObject("owner_merchant")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			subscription.setNextPlan(parseMerchant(json.getJSONObject("merchant")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (json.has("ticketBarcode")) {
			subscription.setNote(json.optString("ticketBarcode"));
		}
		if (json.has("lastAmount")) {
			subscription.setCancelled(json.optBoolean("lastAmount"));
		}
		return subscription;
	}


	/**
	 * Each element goes through parseInvitation; an IllegalArgumentException from an unknown
	 * status is not caught and ends the call.
	 */
	public static List<Invitation> parseInvitationList(JSONArray jsonArray) {
		final List<Invitation> invitations = new ArrayList<Invitation>(jsonArray.length());
		for (int i = 0;i < jsonArray.length();i++) {
			try {
				invitations.add(parseInvitation(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}
		return invitations;
	}


	/**
	 * assetFrom and assetTo share one try, so a missing assetFrom also leaves the counter asset
	 * unset; the rate is still read.
	 */
	public static AssetConversion parseAssetPair(JSONObject json) {
		final AssetConversion pair = new AssetConversion();
		pair.setId(json.optLong("id"));
		try {
			pair.setBaseAsset(parseStellarAsset(json.getJSONObject("assetFrom")));
			pair.setCounterAsset(parseStellarAsset(json.getJSONObject("assetTo")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pair.setRate(json.optString("rateFromTo"));
		return pair;
	}


	/**
	 * Each element goes through parseVoucher; non-object elements are logged and dropped.
	 */
	public static List<Subscription> parseVoucherList(JSONArray jsonArray) {
		final List<Subscription> subscriptions = new ArrayList<Subscription>(jsonArray.length());
		for (int i = 0;i < jsonArray.length();i++) {
			try {
				subscriptions.add(parseVoucher(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}
		return subscriptions;
	}


	/**
	 * Unlike the other parsers, this one lets JSONException escape. A localizedGroups entry that
	 * is not an object aborts the whole country, and parseSupportedLanguages then drops it.
	 */
	public static RoomDirectory parseSupportedLanguage(JSONObject json) throws JSONException {
		// name, nameLocalized and iso2 go to name, subtitle and last message; the rooms inside
		// localizedGroups follow the same key set as parseTeam.
		final RoomDirectory country = new RoomDirectory();
		country.setJson(json);
		if (json.has("name")) {
			country.setName(json.optString("name"));
		}
		if (json.has("nameLocalized")) {
			country.setSubtitle(json.optString("nameLocalized"));
		}
		if (json.has("iso2")) {
			country.setLastMessage(json.optString("iso2"));
		}
		if (json.has("localizedGroups")) {
			final JSONObject groups = json.getJSONObject("localizedGroups");
			if (groups.has("forum")) {
				country.setForum(parseGroup(groups.getJSONObject("forum")));
			}
			// As in parseTeam, "addsRoom" is preferred over "adsRoom".
			if (groups.has("addsRoom")) {
				country.setAdsRoom(parseGroup(groups.getJSONObject("addsRoom")));
			} else if (groups.has("adsRoom")) {
				country.setAdsRoom(parseGroup(groups.getJSONObject("adsRoom")));
			}
			if (groups.has("teamRoom")) {
				country.setTeamRoom(parseGroup(groups.getJSONObject("teamRoom")));
			}
			if (groups.has("newsRoom")) {
				country.setNewsRoom(parseGroup(groups.getJSONObject("newsRoom")));
			}
			if (groups.has("officialRoom")) {
				country.setOfficialRoom(parseGroup(groups.getJSONObject("officialRoom")));
			}
			if (groups.has("linksRoom")) {
				country.setLinksRoom(parseGroup(groups.getJSONObject("linksRoom")));
			}
			if (groups.has("expertsRoom")) {
				country.setExpertsRoom(parseGroup(groups.getJSONObject("expertsRoom")));
			}
			if (groups.has("chatRoom")) {
				country.setChatRoom(parseGroup(groups.getJSONObject("chatRoom")));
			}
			if (groups.has("abroadRoom")) {
				country.setTransferRoom(parseGroup(groups.getJSONObject("abroadRoom")));
			}
			if (groups.has("historyRoom")) {
				country.setHistoryRoom(parseGroup(groups.getJSONObject("historyRoom")));
			}
			if (groups.has("playersChatRoom")) {
				country.setPlayersChatRoom(parseGroup(groups.getJSONObject("playersChatRoom")));
			}
			if (groups.has("bettingRoom")) {
				country.setBettingRoom(parseGroup(groups.getJSONObject("bettingRoom")));
			}
			if (groups.has("generalFootballRoom")) {
				country.setGeneralFootballRoom(parseGroup(groups.getJSONObject("generalFootballRoom")));
			}
		}
		return country;
	}


	/**
	 * Each element goes through parseAssetPair; non-object elements are logged and dropped.
	 */
	public static List<AssetConversion> parseAssetPairList(JSONArray jsonArray) {
		final List<AssetConversion> pairs = new ArrayList<AssetConversion>(jsonArray.length());
		for (int i = 0;i < jsonArray.length();i++) {
			try {
				pairs.add(parseAssetPair(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}
		return pairs;
	}


	/**
	 * The outer object holds the listing fields and an inner "blog"; without "blog" this logs and
	 * returns null.
	 */
	public static Post2 parseBlog(JSONObject json) {
		try {
			final Post2 blog = parseBlogPost(json.getJSONObject("blog"));
			blog.setListing(parseListing(json));
			return blog;
		} catch (JSONException e) {
			logError("CoreEntityFactory", e.getMessage(), e);
		}
		return null;
	}


	/**
	 * Entries without iso2 are skipped too, and the check ignores case, so "EN" is skipped like
	 * "en".
	 */
	public static List<RoomDirectory> parseSupportedLanguages(JSONArray jsonArray) {
		final List<RoomDirectory> countries = new ArrayList<RoomDirectory>(jsonArray.length());
		for (int i = 0;i < jsonArray.length();i++) {
			try {
				final JSONObject json = jsonArray.getJSONObject(i);
				// English entries are skipped
				if (json.has("iso2") && !"en".equals(json.optString("iso2").toLowerCase())) {
					countries.add(parseSupportedLanguage(json));
				}
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}
		return countries;
	}


	/**
	 * rate is read as text and converted with Float.valueOf; an absent or non-numeric rate throws
	 * NumberFormatException, which is not caught.
	 */
	public static PercentFee parseRate(JSONObject json) {
		final PercentFee rate = new PercentFee();
		rate.setId(json.optLong("id"));
		try {
			rate.setAsset(parseStellarAsset(json.getJSONObject("asset")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		rate.setDescription(json.optString("crcy"));
		rate.setMultiplier(Float.valueOf(json.optString("rate")));
		rate.setFixed(json.optBoolean("marketPrice"));
		return rate;
	}


	/**
	 * parseBlog returns null when "blog" is missing, and those entries are left out.
	 */
	public static List<Post2> parseBlogList(JSONArray jsonArray) {
		final List<Post2> blogs = new ArrayList<Post2>(jsonArray.length());
		for (int i = 0;i < jsonArray.length();i++) {
			try {
				final Post2 blog = parseBlog(jsonArray.getJSONObject(i));
				if (blog != null) {
					blogs.add(blog);
				}
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}
		return blogs;
	}


	/**
	 * Copies mail server settings into a MailAccount. Each flag is true only for the exact text
	 * "true", so a JSON true (read back as "true") counts, while "TRUE" or an absent key gives
	 * false. optString does not return null, so the null checks pass every time.
	 */
	public static MailAccount fillMailAccount(MailAccount account, JSONObject json) {
		try {
			account.setJson(json);
			account.setId(json.optLong("id"));
			if (json.has("selected")) {
				account.setSelected(json.getBoolean("selected"));
			}
			if (json.has("status")) {
				account.setStatus(json.getString("status"));
			}
			if (json.has("internalAccount")) {
				account.setAutoFetch(json.getBoolean("internalAccount"));
			}
			if (json.has("email")) {
				account.setEmail(json.getString("email"));
			}
			if (json.has("name")) {
				account.setName(json.getString("name"));
			}
			// incomingServer, incomingPort and incomingUsername go to outgoingHost, displayName
			// and serverPort; the outgoing keys likewise land in differently named fields.
			account.setOutgoingHost(json.optString("incomingServer"));
			account.setDisplayName(json.optString("incomingPort"));
			account.setServerPort(json.optString("incomingUsername"));
			account.setAuthToken(json.optString("incomingPassword"));
			account.setProtocol(json.optString("incomingProtocol"));
			final String incomingSsl = json.optString("incomingUseSsl");
			if (incomingSsl != null) {
				account.setDeleteOnServer("true".equals(incomingSsl));
			}
			final String incomingStarttls = json.optString("incomingStarttls");
			if (incomingStarttls != null) {
				account.setSslEnabled("true".equals(incomingStarttls));
			}
			account.setServerHost(json.optString("outgoingServer"));
			account.setUsername(json.optString("outgoingPort"));
			account.setSignature(json.optString("outgoingUsername"));
			account.setOutgoingPassword(json.optString("outgoingPassword"));
			final String outgoingSsl = json.optString("outgoingUseSsl");
			if (outgoingSsl != null) {
				account.setAllowInsecure("true".equals(outgoingSsl));
			}
			final String outgoingStarttls = json.optString("outgoingStarttls");
			if (outgoingStarttls != null) {
				account.setSyncEnabled("true".equals(outgoingStarttls));
			}
			account.setKeepCopy(json.optBoolean("leaveMailOnServer"));
			account.setNotifications(json.optBoolean("defaultMailAccount"));
			if (json.has("error")) {
				account.setIncomingHost(json.optString("error"));
			}
		} catch (JSONException e) {
			logError("CoreEntityFactory", e.getMessage(), e);
		}
		return account;
	}


	public static List<PercentFee> parseRateList(JSONArray jsonArray) {
		List<PercentFee> rates = new ArrayList<PercentFee>(jsonArray.length());
		for (int i = 0;i < jsonArray.length();i++) {
			try {
				rates.add(parseRate(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}
		return rates;
	}


    /**
     * Accepts a tag, message and throwable and does nothing with them, so failures passed here
     * leave no output.
     */
    public static void logError(String tag, String message, Throwable error) {
    }


    /**
     * Required keys are read with strict getters in one try, so the first missing one stops the
     * rest and returns a partly filled event. Colors default to "#1B887A" and "#59BFB3".
     */
    public static CalendarEvent parseCalendarEvent(JSONObject jsonEvent ) {
        CalendarEvent event = new CalendarEvent();
        try {
            event.setJson(jsonEvent);
            event.setId(jsonEvent.optLong("id"));
            event.setTitle(jsonEvent.getString("calendar"));
            String colorText = jsonEvent.optString("forecolor", "#1B887A");
            if (colorText != null) {
                event.setPrimaryColor(colorText);
            }
            colorText = jsonEvent.optString("backcolor", "#59BFB3");
            if (colorText != null) {
                event.setSecondaryColor(colorText);
            }
            if (jsonEvent.has("plateCount")) {
                event.setMinGuests(jsonEvent.optInt("plateCount"));
            }
            if (jsonEvent.has("plateCountPast")) {
                event.setMaxGuests(jsonEvent.optInt("plateCountPast"));
            }
            if (jsonEvent.has("plateCountFuture")) {
                event.setMaxRsvp(jsonEvent.optInt("plateCountFuture"));
            }
            event.setName(jsonEvent.getString("name"));
            event.setDescription(jsonEvent.optString("description"));
            event.setLink(jsonEvent.optString("location"));
            event.setCancelled(jsonEvent.getBoolean("allDayEvent"));
            // allDayEvent is stored as cancelled; when true the location becomes "GMT", otherwise
            // the event's timeZone. That location is then the zone used for the start, end and
            // multi-day times.
            if (event.isCancelled()) {
                event.setLocation("GMT");
            } else {
                event.setLocation(jsonEvent.getString("timeZone"));
            }
            event.setTimezone(jsonEvent.getString("timeZoneOffset"));
            event.setAllDay(jsonEvent.getBoolean("autoSummerTimeOn"));
            Date startDate = parseDateInZone(jsonEvent.getString("startTime"), TimeZone.getTimeZone(
                            event.getLocation()));
            event.setStart(startDate);
            Date endDate = parseDateInZone(jsonEvent.getString("endTime"), TimeZone.getTimeZone(
                    event.getLocation()));
            event.setEnd(endDate);
            Date creationDate = parseAnyDate(jsonEvent.getString("startTimeInPersonTime"));
            event.setCreated(creationDate);
            Date modificationDate = parseAnyDate(jsonEvent.getString("endTimeInPersonTime"));
            event.setModified(modificationDate);
            // version is start minus created in milliseconds: a start 3,600,000 ms after the
            // created time gives 3600000.
            if (event.getStart() != null && event.getCreated() != null) {
                event.setVersion(event.getStart().getTime() - event.getCreated().getTime());
            }
            // Recurrence settings are built only when RecurrencePeriod.fromCode recognises the
            // code; otherwise the privacy field stays unset.
            RecurrencePeriod repetitionLevel = RecurrencePeriod.fromCode(jsonEvent.optString("recurrencePeriod"));
            if (repetitionLevel != null) {
                SyncRecord settings = new SyncRecord();
                settings.setAccount(repetitionLevel);
                Date lastRepeatedDate = parseAnyDate(jsonEvent.optString("lastRecurrenceStartTime"));
                settings.setTimestamp(lastRepeatedDate);
                if (jsonEvent.has("interval")) {
                    settings.setRevision(jsonEvent.getInt("interval"));
                }
                settings.setHash(jsonEvent.optString("dayList"));
                settings.setToken(jsonEvent.optString("monthDayList"));
                settings.setFileName(jsonEvent.optString("yearDayList"));
                settings.setRemoteId(jsonEvent.optString("weekNoList"));
                settings.setLocalPath(jsonEvent.optString("monthList"));
                settings.setMimeType(jsonEvent.optString("setPosList"));
                settings.setEtag(jsonEvent.optString("weekStartDay"));
                event.setPrivacy(settings);
            }
            Date publishingDate = parseAnyDate(jsonEvent.optString("recurrenceStartTime"));
            event.setPublishedDate(publishingDate);
            event.setCategory(jsonEvent.optString("firstEvent"));
            event.setHidden(jsonEvent.getBoolean("exception"));
            event.setCapacity(jsonEvent.getInt("participantCount"));
            event.setGoingCount(jsonEvent.getInt("reminderCount"));
            if (jsonEvent.has("participants")) {
                JSONArray attendees = jsonEvent.getJSONArray("participants");
                attachParticipants(event, attendees);
            }
            if (jsonEvent.has("reminders")) {
                List<Event> reminders = parseReminderList(jsonEvent.getJSONArray("reminders"));
                event.setReminders(reminders);
            }
            if (jsonEvent.has("groups")) {
                List<Room> invitees = parseGroups(jsonEvent.getJSONArray("groups"));
                event.setInvitees(invitees);
            }
            event.setNotify(jsonEvent.getBoolean("busy"));
            event.setVisible(jsonEvent.getBoolean("eventParticipationCopy"));
            if ( jsonEvent.has("multiDayEventPart") ) {
                NamePosition part = NamePosition.fromLabel(jsonEvent.getString("multiDayEventPart"));
                event.setNamePosition(part);
                Date multiDayEventStartTime = parseDateInZone(jsonEvent.getString("multiDayEventStartTime"), TimeZone.getTimeZone(
                        event.getLocation()));
                event.setOpensDate(multiDayEventStartTime);
                Date multiDayEventEndTime = parseDateInZone(jsonEvent.getString("multiDayEventEndTime"), TimeZone.getTimeZone(
                        event.getLocation()));
                event.setCloseDate(multiDayEventEndTime);
                Date multiDayStartTime = parseAnyDate(jsonEvent.getString("mDayEventStartInPersonTime"));
                event.setMultiDayStartTime(multiDayStartTime);
                Date multiDayEndTime = parseAnyDate(jsonEvent.getString("mDayEventEndInPersonTime"));
                event.setReminderDate(multiDayEndTime);
            }
            if (jsonEvent.has("entityGroups")) {
                JSONArray guestList = jsonEvent.getJSONArray("entityGroups");
                List<Room> tables = parseGroups(guestList);
                event.setGuests(tables);
            }
        } catch(JSONException failure) {
            logError("CoreEntityFactory", failure.getMessage(), failure);
        }
        return event;
    }



    /**
     * Participants are keyed by contact id; a repeated id keeps the last one in the map while the
     * collection keeps every entry. Elements that are not objects are skipped.
     */
    private static void attachParticipants(CalendarEvent event, JSONArray attendees) {
        Collection<ContactRef> acceptors = new ArrayList<ContactRef>();
        Map<String, ContactRef> attendeesByKey = new HashMap<String, ContactRef>();
        for (int i = 0; i < attendees.length(); i++) {
            JSONObject jsonRsvp = null;
            try {
                jsonRsvp = attendees.getJSONObject(i);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
            if (jsonRsvp != null) {
                final ContactRef rsvp = parseParticipant(jsonRsvp);
                final String username = rsvp.getContactId();
                attendeesByKey.put(username, rsvp);
                acceptors.add(rsvp);
            }
        }
        event.setAttendeesByKey(attendeesByKey);
        event.setAttendees(acceptors);
    }



    /**
     * The id is read as text and parsed with Long.parseLong, so a present but non-numeric id
     * throws NumberFormatException to the caller.
     */
    public static Stats parseFolder(JSONObject jsonDirectory) {
        Stats folder = new Stats();
        folder.setJson(jsonDirectory);
        if (jsonDirectory.has("id")) {
            folder.setId(Long.parseLong(jsonDirectory.optString("id")));
        }
        folder.setName(jsonDirectory.optString("name"));
        folder.setCount(jsonDirectory.optInt("totalMessagesCount"));
        folder.setSize(jsonDirectory.optInt("newMessagesCount"));
        if (jsonDirectory.has("newMessagesCountNoSubf")) {
            folder.setLimit(jsonDirectory.optInt("newMessagesCountNoSubf"));
        }
        return folder;
    }


    /**
     * Each element goes through parseStellarAsset; non-object elements are logged and dropped.
     */
    public static List<StellarAsset> parseStellarAssets(JSONArray jsonAssets) {
        List<StellarAsset> assets = new ArrayList<>(jsonAssets.length());
        for (int i = 0; i < jsonAssets.length(); i++) {
            try {
                StellarAsset asset = parseStellarAsset(jsonAssets.getJSONObject(i));
                assets.add(asset);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        return assets;
    }


    /**
     * Null input gives null. id and contact are required; a missing one is logged and leaves the
     * fields after it unset.
     */
    public static ContactRef parseParticipant(JSONObject data) {
        if (data == null) return null;
        final ContactRef rsvp = new ContactRef();
        try {
            final long id = data.getLong("id");
            rsvp.setId(id);
            final JSONObject contact = data.getJSONObject("contact");
            final Member user = parseUser(contact);
            rsvp.setContact(user);
        } catch (JSONException failure) {
            logError("CoreEntityFactory", failure.getMessage(), failure);
        }
        return rsvp;
    }


    /**
     * label goes to the note and starred to the checked-out flag; returns the same Basket for
     * inline use.
     */
    public static Basket fillBasket(Basket basket, JSONObject data) {
        try {
            basket.setJson(data);
            basket.setId(data.optLong("id"));
            if ( data.has("groupId")) {
                basket.setCustomerId(data.getLong("groupId"));
            }
            if ( data.has("label")) {
                basket.setNote(data.getString("label"));
            }
            if ( data.has("starred")) {
                basket.setCheckedOut(data.optBoolean("starred"));
            }
        } catch (JSONException failure) {
            logError("CoreEntityFactory", failure.getMessage(), failure);
        }
        return basket;
    }


    /**
     * The balance text is stored through setAccountId; an asset is built only when assetType is
     * present.
     */
    public static AssetHolding parseAssetHolding(JSONObject jsonHolding) {
        final AssetHolding holding = new AssetHolding();
        holding.setJson(jsonHolding);
        holding.setAccountId(jsonHolding.optString("balance"));
        if ( jsonHolding.has("assetType")) {
            final Asset asset = new Asset();
            asset.setAssetType(jsonHolding.optString("assetType"));
            if ( jsonHolding.has("assetCode")) {
                asset.setCode(jsonHolding.optString("assetCode"));
            }
            holding.setAsset(asset);
        }
        return holding;
    }


    /**
     * Each element fills a new Basket through fillBasket; non-object elements are logged and
     * dropped.
     */
    public static List<Basket> parseLabels(JSONArray jsonLabels) {
        List<Basket> labels = new ArrayList<Basket>(jsonLabels.length());
        for (int i = 0; i < jsonLabels.length(); i++) {
            try {
                Basket listing = new Basket();
                JSONObject jsonLabel = jsonLabels.getJSONObject(i);
                fillBasket(listing, jsonLabel);
                labels.add(listing);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        return labels;
    }


    /**
     * Each element goes through parseAssetHolding; non-object elements are logged and dropped.
     */
    public static List<AssetHolding> parseAssetHoldings(JSONArray jsonAssets) {
        List<AssetHolding> assets = new ArrayList<>(jsonAssets.length());
        for (int i = 0; i < jsonAssets.length(); i++) {
            try {
                JSONObject jsonAsset = jsonAssets.getJSONObject(i);
                assets.add(parseAssetHolding(jsonAsset));
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        return assets;
    }


    /**
     * indexOf relies on LinkPreview.equals. The first occurrence wins and input order is kept, at a cost
     * that grows with the square of the list length.
     */
    public static List<LinkPreview> parseLinkPreviews(JSONArray data) {
        List<LinkPreview> previews = new ArrayList<>(data.length());
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject jsonPreview = data.getJSONObject(i);
                LinkPreview preview = parseLinkPreview(jsonPreview);
                // skip previews that are already in the list
                if ( preview != null && previews.indexOf(preview) < 0 ) {
                    previews.add(preview);
                }
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        return previews;
    }


    /**
     * The id is read first. If it is missing, no other field is set, but a LinkPreview is still returned
     * and kept by parseLinkPreviews.
     */
    public static LinkPreview parseLinkPreview(JSONObject data) {
        final LinkPreview preview = new LinkPreview();
        try {
            preview.setId(data.getLong("id"));
            if ( data.has("name") ) {
                preview.setName(data.optString("name"));
            }
            if ( data.has("title") ) {
                preview.setTitle(data.optString("title"));
                // the link's title is its category, which the screens read (as TranslateLinkTask sets it)
                preview.setCategory(data.optString("title"));
            }
            if ( data.has("link") ) {
                preview.setUrl(data.optString("link"));
            }
            if ( data.has("imageUrl") ) {
                preview.setImageUrl(data.optString("imageUrl"));
            }
            if ( data.has("imageWidth") ) {
                preview.setImageWidth(data.optInt("imageWidth"));
            }
            if ( data.has("imageHeight") ) {
                preview.setImageHeight(data.optInt("imageHeight"));
            }
            if ( data.has("siteName") ) {
                preview.setSiteName(data.optString("siteName"));
            }
        } catch (JSONException failure) {
            logError("CoreEntityFactory", failure.getMessage(), failure);
        }
        return preview;
    }


    /**
     * etherNetwork, stellarAsset and etherSystemToken each parse in their own try, so one missing
     * object leaves only its own field unset.
     */
    public static Item parseItem(JSONObject data) {
        final Item item = new Item();
        item.setId(data.optLong("id"));
        try {
            Category state = parseChain(data.getJSONObject("etherNetwork"));
            item.setState(state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item.setDescription(data.optString("description"));
        try {
            StellarAsset owner = parseStellarAsset(data.getJSONObject("stellarAsset"));
            item.setOwner(owner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            cy.axiasoft.android.r360.core.assets.Listing kind = parseTokenListing(data.getJSONObject("etherSystemToken"));
            item.setKind(kind);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item.setQuantity(data.optLong("fees"));
        return item;
    }


    /**
     * Each element goes through parseItem; non-object elements are logged and dropped.
     */
    public static List<Item> parseItems(JSONArray jsonItems) {
        List<Item> items = new ArrayList<>(jsonItems.length());
        for (int i = 0; i < jsonItems.length(); i++) {
            try {
                JSONObject jsonItem = jsonItems.getJSONObject(i);
                items.add(parseItem(jsonItem));
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        return items;
    }


    /**
     * Builds a Message2: read defaults to true, plainBody and htmlBody go to fromName and from,
     * and the full body is a parsed file set as sender. Senders filtered to direction "from"
     * become To, and all recipients become Cc.
     */
    public static Message2 parseMessage(JSONObject jsonMessage) {
        Message2 message = new Message2();
        message.setJson(jsonMessage);
        message.setId(jsonMessage.optLong("id"));
        message.setSubject(jsonMessage.optString("subject"));
        Date messageDate = parseDate(jsonMessage, "date");
        message.setDate(messageDate);
        message.setRead(jsonMessage.optBoolean("read", true));
        if ( jsonMessage.has("plateCount") ) {
            message.setAttachmentCount(jsonMessage.optInt("plateCount"));
        }
        if ( jsonMessage.has("plateCountPast") ) {
            message.setPlateCountPast(jsonMessage.optInt("plateCountPast"));
        }
        if ( jsonMessage.has("plateCountFuture") ) {
            message.setCommentCount(jsonMessage.optInt("plateCountFuture"));
        }
        if ( jsonMessage.has("starred") ) {
            message.setImportant(jsonMessage.optBoolean("starred"));
        }
        if ( jsonMessage.has("threadId") ) {
            message.setThreadId(jsonMessage.optLong("threadId"));
        }
        if ( jsonMessage.has("sourceMessageId") ) {
            message.setReplyTo(jsonMessage.optString("sourceMessageId"));
        }
        if ( jsonMessage.has("fullMailBody") ) {
            try {
                JSONObject jsonFile = jsonMessage.getJSONObject("fullMailBody");
                MediaFile file = parseFile(jsonFile);
                message.setSender(file);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        message.setPreview(jsonMessage.optString("bodyPreview"));
        if ( message.getPreview() == null ) {
            message.setPreview("");
        }
        message.setFromName(jsonMessage.optString("plainBody"));
        if ( message.getFromName() == null || message.getFromName().length() == 0 ) {
            message.setFromName("");
        }
        message.setFrom(jsonMessage.optString("htmlBody"));
        if ( message.getFrom() == null || message.getFrom().length() == 0 ) {
            message.setFrom("");
        }
        int attachmentsCount = jsonMessage.optInt("attachmentsCount", 0);
        message.setCount(attachmentsCount);
        if (jsonMessage.has("attachments")) {
            try {
                JSONArray jsonAttachments = jsonMessage.getJSONArray("attachments");
                List<MediaFile> attachments = parseFiles(jsonAttachments);
                // Every parsed attachment is tagged with source type "attachment" so it can be
                // told apart from other files.
                if ( attachments != null ) {
                    for (MediaFile file : attachments) {
                        file.setSourceType("attachment");
                    }
                }
                message.setAttachments(attachments);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
                message.setAttachments(null);
            }
        }
        if (jsonMessage.has("senders")) {
            try {
                JSONArray jsonSenders = jsonMessage.getJSONArray("senders");
                List<Recipient> to = parseRecipients(jsonSenders, "from");
                message.setTo(to);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        if ( jsonMessage.has("recipients") ) {
            try {
                JSONArray jsonRecipient = jsonMessage.getJSONArray("recipients");
                List<Recipient> cc = parseRecipients(jsonRecipient, null);
                message.setCc(cc);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        if (jsonMessage.has("messageaccount")) {
            try {
                JSONObject jsonAccount = jsonMessage.getJSONObject("messageaccount");
                MailAccount mailbox = fillMailAccount(new MailAccount(), jsonAccount);
                message.setMailbox(mailbox);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        if (jsonMessage.has("folder")) {
            try {
                JSONObject jsonDirectory = jsonMessage.getJSONObject("folder");
                Stats folder = parseFolder(jsonDirectory);
                message.setStatus(folder);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        if (jsonMessage.has("entityGroups")) {
            try {
                JSONArray jsonContacts = jsonMessage.getJSONArray("entityGroups");
                List<Room> contacts = parseGroups(jsonContacts);
                message.setContacts(contacts);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        if (jsonMessage.has("labels")) {
            try {
                JSONArray jsonAttachments = jsonMessage.getJSONArray("labels");
                List<Basket> attachments = parseLabels(jsonAttachments);
                message.setBaskets(attachments);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        if (jsonMessage.has("groups")) {
            try {
                JSONArray jsonAttachments = jsonMessage.getJSONArray("groups");
                List<Room> to = parseGroups(jsonAttachments);
                message.setReplyContacts(to);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        if (jsonMessage.has("postInGroups")) {
            try {
                JSONArray jsonAttachments = jsonMessage.getJSONArray("postInGroups");
                List<Room> to = parseGroups(jsonAttachments);
                message.setForwardContacts(to);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        return message;
    }


    /**
     * Returns null when a filter is given and the direction differs. name goes to the address and
     * email to the display name.
     */
    public static Recipient parseRecipient(JSONObject data, String filterDirection) {
        final String direction = data.optString("direction");
        // only recipients in the requested direction, when one is given
        if ( filterDirection != null && !filterDirection.equals(direction) ) {
            return null;
        }
        final Recipient to = new Recipient();
        to.setAddress(data.optString("name"));
        to.setDisplayName(data.optString("email"));
        if ( data.has("contact") ) {
            try {
                final JSONObject contact = data.getJSONObject("contact");
                final Member user = fillContact(new Member(), contact);
                to.setContact(user);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        to.setType(RecipientType.fromLabel(direction));
        return to;
    }


    /**
     * Null results from a direction mismatch and non-object elements are both left out.
     */
    public static List<Recipient> parseRecipients(JSONArray jsonRecipients, String filter) {
        final List<Recipient> to = new ArrayList<Recipient>();
        for (int i = 0; i < jsonRecipients.length(); i++) {
            try {
                JSONObject data = jsonRecipients.getJSONObject(i);
                final Recipient recipient = parseRecipient(data, filter);
                if ( recipient != null ) {
                    to.add(recipient);
                }
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        return to;
    }


    /**
     * Null or empty input gives an empty list. Each element is parsed as a comment, not as a
     * reminder.
     */
    public static List<Draft> parseReminders(JSONArray jsonFolders) {
        List<Draft> folders = new ArrayList<Draft>(0);
        if (jsonFolders != null && jsonFolders.length() != 0) {
            folders = new ArrayList<Draft>(jsonFolders.length());
            for (int i = 0; i < jsonFolders.length(); i++) {
                try {
                    JSONObject jsonComment = jsonFolders.getJSONObject(i);
                    folders.add(parseComment(jsonComment));
                } catch (JSONException failure) {
                    logError("CoreEntityFactory", failure.getMessage(), failure);
                }
            }
        }
        return folders;
    }

    /**
     * maxAllowed, ratio, limitPerMonth and remaining amounts go to reference, fee, address, sender
     * and recipient; durationMonths goes to decimals.
     */
    public static Subscription parseStellarSubscription(JSONObject data) {
        final Subscription payment = new Subscription();
        payment.setJson(data);
        payment.setId(data.optLong("id"));
        if ( data.has("createdDate") ) {
            final Date createdDate = parseDate(data, "createdDate");
            payment.setCreated(createdDate);
        }
        if ( data.has("endDate") ) {
            final Date endDate = parseDate(data, "endDate");
            payment.setExpiresAt(endDate);
        }
        if ( data.has("maxAllowed") ) {
            payment.setReference(data.optString("maxAllowed"));
        }
        if ( data.has("durationMonths") ) {
            payment.setDecimals(data.optInt("durationMonths"));
        }
        if ( data.has("ratio") ) {
            payment.setFee(data.optString("ratio"));
        }
        if ( data.has("limitPerMonth") ) {
            payment.setAddress(data.optString("limitPerMonth"));
        }
        if ( data.has("remainingThisMonth") ) {
            payment.setSender(data.optString("remainingThisMonth"));
        }
        if ( data.has("remainingTillEnd") ) {
            payment.setRecipient(data.optString("remainingTillEnd"));
        }
        if ( data.has("status") ) {
            final String status = data.optString("status");
            try {
                // An unknown status falls back to UNKNOWN instead of throwing.
                final Subscription.PaymentStatus sub = Subscription.PaymentStatus.valueOf(status);
                payment.setStatus(sub);
            } catch (Exception e) {
                payment.setStatus(Subscription.PaymentStatus.UNKNOWN);
            }
        }
        return payment;
    }



    /**
     * Non-object elements are logged and skipped. parseReminder returns null only for null input,
     * so each object adds one Event.
     */
    public static List<Event> parseReminderList(final JSONArray array) {
        final List<Event> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = null;
            try {
                json = array.getJSONObject(i);
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
            if (json != null) {
                Event event = parseReminder(json);
                result.add(event);
            }
        }
        return result;
    }

    /**
     * Each "rolesInGroups" element is read by parseGroupRole. Elements that fail are logged and
     * skipped; equal roles collapse in the set.
     */
    public static Set<Subscription3> parseMembers(JSONArray array) {
        Set<Subscription3> result = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                result.add(parseGroupRole(array.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * Reads a day-first date ("dd.MM.yyyy HH:mm" or "dd.MM.yyyy") in the given zone. Null or empty
     * text, or text matching neither pattern, gives null.
     */
    public static Date parseDayFirstDateInZone(String value, TimeZone timezone) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        // A fresh formatter per call keeps shared state untouched. The longer pattern comes first
        // because the date-only one would accept the start of a timestamp and drop the time.
        String[] patterns = {"dd.MM.yyyy HH:mm", "dd.MM.yyyy"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            if (timezone != null) {
                format.setTimeZone(timezone);
            }
            try {
                return format.parse(value.trim());
            } catch (ParseException ignore) {
            }
        }
        return null;
    }
}
