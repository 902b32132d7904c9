// Part of the backend stand-in: its in-memory state and every call's answer, computed from the seed data and earlier calls.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;

class Backend {
    static final String BASE = "http://rideapp.example";
    static final String[] PAY = {"Cash", "Wallet", "Card"};
    final JSONObject seed, coupon, city;
    final Path uploads;
    final Map<String, JSONObject> riders = new LinkedHashMap<>(), rides = new LinkedHashMap<>(), drivers = new LinkedHashMap<>();
    final Map<String, JSONObject> types = new LinkedHashMap<>();
    final List<JSONObject> places = new ArrayList<>(), chats = new ArrayList<>();
    final Random random = new Random();
    String otp, version;
    int nextRider = 1, nextRide = 1, nextCard = 1, nextFile = 1;

    Backend(JSONObject seed, Path uploads) {
        this.seed = seed;
        this.uploads = uploads;
        coupon = seed.getJSONObject("coupon");
        city = seed.getJSONObject("city");
        otp = seed.getJSONObject("settings").getString("otp");
        version = seed.getJSONObject("settings").getString("version");
        for (Object o : seed.getJSONArray("taxi_types")) types.put(((JSONObject) o).get("taxi_id").toString(), (JSONObject) o);
        for (Object o : seed.getJSONArray("drivers")) drivers.put(((JSONObject) o).getString("driver_id"), ((JSONObject) o).put("busy", false));
        for (Object o : seed.getJSONArray("places")) places.add((JSONObject) o);
    }

    // ---- helpers
    static JSONObject answer(int success, String text) {
        return new JSONObject().put("success", success).put("text", text);
    }

    static final String EXPIRED = "Your session has expired. Please log in again.";

    static JSONObject expired(int success) {
        return answer(success, EXPIRED);
    }

    JSONObject keysAnswer() {
        return answer(0, "").put("api_key", seed.getJSONArray("api_keys"));
    }

    static String photo(JSONObject driver) {
        return BASE + "/package/upload/driver/" + driver.getString("driver_id") + ".png";
    }

    static String p(Map<String, String> m, String k) {
        String v = m.get(k);
        return v == null ? "" : v.trim();
    }

    static double num(String s, double fallback) {
        try {
            return Double.parseDouble(s.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static String fmt(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    JSONObject find(Collection<JSONObject> all, String key, String value) {
        for (JSONObject o : all) if (o.optString(key).equalsIgnoreCase(value)) return o;
        return null;
    }

    JSONObject rider(Map<String, String> p) {
        return riders.get(p(p, "rider_id"));
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static boolean tokenOk(JSONObject rider, Map<String, String> p) {
        return rider != null && rider.getString("oauth_token").equals(p(p, "oauth_token"));
    }

    static JSONObject info(JSONObject r) {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"rider_id", "full_name", "email_address", "contact_number", "invite_code", "otp_status", "profile_image", "oauth_token"})
            o.put(k, r.getString(k));
        return o;
    }

    String saveUpload(String dir, String prefix, byte[] data) throws Exception {
        String file = prefix + "_" + (nextFile++) + (data.length > 1 && data[0] == (byte) 0x89 ? ".png" : ".jpg");
        Path f = uploads.resolve(dir).resolve(file);
        Files.createDirectories(f.getParent());
        Files.write(f, data);
        return file;
    }

    void saveProfileImage(JSONObject rider, String base64) throws Exception {
        if (!base64.isEmpty())
            rider.put("profile_image", saveUpload("rider/profile_image", "rider_" + rider.getString("rider_id"), Base64.getMimeDecoder().decode(base64)));
    }

    double fare(JSONObject type, double distance, double minutes) {
        return Math.round((type.getDouble("base_fare") + type.getDouble("per_km") * distance + type.getDouble("per_min") * minutes) * 100) / 100.0;
    }

    double withPromo(JSONObject ride, double price) {
        if (!ride.getString("promo_code").isEmpty()) price = price * (100 - coupon.getDouble("ride_percent")) / 100;
        return Math.round(price * 100) / 100.0;
    }

    JSONObject currentRide(String riderId) {
        JSONObject current = null;
        for (JSONObject r : rides.values())
            if (r.getString("rider_id").equals(riderId) && (r.getInt("status") < 5 || r.getInt("status") == 5 && !r.getBoolean("reviewed")))
                current = r;
        return current;
    }

    // ---- the app's calls, by the last part of their path
    synchronized JSONObject call(String name, Map<String, String> p, byte[] media) throws Exception {
        switch (name) {
            case "Signup": case "Facebook_Signup": case "Gmail_Signup": return signup(name, p);
            case "Login": return login(p);
            case "Verify_OTP": return verify(p);
            case "Resend_OTP": return resend(p);
            case "Update_Profile": return updateProfile(p);
            case "Change_Password": return changePassword(p);
            case "Edit_Profile": {
                JSONObject r = rider(p);
                return tokenOk(r, p) ? answer(1, "Profile").put("Riderinfo", new JSONArray().put(info(r))) : answer(0, "Please log in again.");
            }
            case "appupdateversion_android_rider": return new JSONObject().put("success", 1).put("version", version);
            case "all_taxi": return allTaxi();
            case "info": return taxiInfo(p);
            case "tripEstimatedData": return estimate(p);
            case "chkcoupon": {
                String code = p(p, "coupon_name");
                if (code.isEmpty()) return answer(2, "Please enter a coupon code.");
                return code.equals(coupon.getString("code")) ? answer(1, "Coupon applied: " + coupon.getInt("ride_percent") + "% off this ride.")
                        : answer(0, "This coupon code is not valid.");
            }
            case "ride_booking": return book(p);
            case "afterBookingDriverInfo": return driverInfo(p);
            case "riderReview": return review(p);
            case "walletStatus": {
                JSONObject r = rider(p);
                return r == null ? answer(0, "Please log in again.") : answer(1, "Wallet").put("balance", fmt(r.getDouble("wallet")));
            }
            case "wallet": return wallet(p);
            case "riderCardList": case "insertcard": case "riderCardDelete": return cards(name, p);
            case "historyRider": case "cancelBookingList": return history(name, p);
            case "drivertorider_chatList": case "drivertorider_chat": return chat(name, p, media);
            case "favouritePlaces": return favourites(p);
            case "reportIssue": {
                JSONObject r = rider(p);
                if (!tokenOk(r, p)) return expired(11);
                if (p(p, "issue").isEmpty()) return answer(0, "Please describe the issue.");
                return answer(1, "Thank you. We will look into it.");
            }
            case "crashReport": {
                System.out.println("crash report: " + new JSONObject(p));
                return answer(1, "Report received.");
            }
            default: return null;
        }
    }

    JSONObject signup(String how, Map<String, String> p) throws Exception {
        boolean plain = how.equals("Signup"), gmail = how.equals("Gmail_Signup");
        String name = p(p, "full_name"), phone = p(p, "contact_number"), login = p(p, "login_id"), ref = p(p, "referral_code");
        JSONObject a = keysAnswer();
        JSONObject rider = plain || login.isEmpty() ? null : find(riders.values(), "login_id", login);
        JSONObject owner = phone.isEmpty() ? null : find(riders.values(), "contact_number", phone);
        if (name.isEmpty() || phone.isEmpty() || !plain && login.isEmpty())
            return a.put("text", "Please enter your full name and mobile number.");
        if (owner != null && owner != rider)
            return a.put("success", 2).put("text", "This mobile number is already registered. Please log in.");
        JSONObject referrer = ref.isEmpty() ? null : find(riders.values(), "invite_code", ref);
        if (!ref.isEmpty() && referrer == null) return a.put("success", plain ? 3 : 0).put("text", "The referral code is not valid.");
        boolean fresh = rider == null;
        if (fresh) {
            String id = String.valueOf(nextRider++);
            rider = new JSONObject().put("rider_id", id).put("login_id", login).put("password", p(p, "password"))
                    .put("invite_code", "INV" + id + Long.toString(1000 + random.nextInt(9000), 36).toUpperCase())
                    .put("oauth_token", newToken()).put("profile_image", "")
                    .put("wallet", 0.0).put("cards", new JSONArray()).put("used_coupons", new JSONArray());
            riders.put(id, rider);
        }
        rider.put("full_name", name).put("contact_number", phone).put("otp_status", "0")
                .put("email_address", plain ? p(p, "email_address") : p(p, "email_id"));
        saveProfileImage(rider, p(p, "profile_image"));
        String text = fresh ? "Welcome, " + name + ". Please verify your mobile number." : "Welcome back, " + name + ".";
        String couponText = "";
        int success = 1;
        if (fresh && referrer != null) {
            rider.put("wallet", seed.getDouble("referral_bonus"));
            couponText = "Referral bonus of " + fmt(seed.getDouble("referral_bonus")) + " added to your wallet.";
            if (gmail) text += " " + couponText; else success = 6;
        }
        return a.put("success", success).put("text", text).put("coupon_text", couponText).put("mobile_token", rider.getString("oauth_token"))
                .put(plain || success == 6 ? "riderinfo" : "Riderinfo", new JSONArray().put(info(rider)));
    }

    JSONObject login(Map<String, String> p) {
        JSONObject a = keysAnswer();
        JSONObject r = find(riders.values(), "contact_number", p(p, "contact_number"));
        if (r == null || p(p, "contact_number").isEmpty()) return a.put("text", "No rider is registered with this mobile number. Please sign up.");
        r.put("otp_status", "0");
        return a.put("success", 1).put("text", "An OTP was sent to " + r.getString("contact_number") + ".").put("riderinfo", new JSONArray().put(info(r)));
    }

    JSONObject verify(Map<String, String> p) {
        JSONObject r = rider(p);
        if (r == null) return answer(4, "Please log in again.");
        if (!p(p, "rider_otp").equals(otp)) return answer(0, "The OTP is not valid.");
        // a log-in ends the rider's earlier session: the token of the answer is the only one taken from now on
        r.put("otp_status", "1").put("oauth_token", newToken());
        JSONObject ride = currentRide(r.getString("rider_id")), row = info(r);
        row.put("status_type", new JSONObject().put("status", ride == null ? 0 : ride.getInt("status"))
                .put("ride_booking_id", ride == null ? "" : ride.getString("ride_booking_id"))
                .put("payment_type", ride == null ? "" : ride.getString("payment_type")));
        return answer(1, "Your mobile number is verified.").put("login_data", new JSONArray().put(row));
    }

    JSONObject resend(Map<String, String> p) {
        JSONObject r = rider(p);
        if (r == null) return answer(0, "No such rider.").put("token", "No such rider. Please sign up again.");
        r.put("otp_status", "0");
        return answer(1, "The OTP was sent again to " + r.getString("contact_number") + ".");
    }

    JSONObject updateProfile(Map<String, String> p) throws Exception {
        JSONObject r = rider(p);
        String name = p(p, "full_name"), phone = p(p, "contact_number");
        if (!tokenOk(r, p)) return expired(0).put("token", EXPIRED);
        if (name.isEmpty() || phone.isEmpty()) return answer(3, "Please enter your full name and mobile number.");
        JSONObject owner = find(riders.values(), "contact_number", phone);
        if (owner != null && owner != r) return answer(2, "This mobile number belongs to another rider.");
        r.put("full_name", name).put("contact_number", phone).put("email_address", p(p, "email_address"));
        saveProfileImage(r, p(p, "profileImage"));
        return answer(1, "Your profile was updated.").put("Riderinfo", new JSONArray().put(info(r)));
    }

    JSONObject changePassword(Map<String, String> p) {
        JSONObject r = rider(p);
        if (!tokenOk(r, p)) return expired(11);
        String old = r.getString("password"), pw = p(p, "new_password");
        if (!old.isEmpty() && !old.equals(p(p, "old_password"))) return answer(0, "The old password is not correct.");
        if (pw.isEmpty() || !pw.equals(p(p, "confirm_password"))) return answer(2, "The new passwords do not match.");
        r.put("password", pw);
        return answer(1, "Your password was changed.");
    }

    JSONObject allTaxi() {
        JSONArray list = new JSONArray();
        for (JSONObject t : types.values())
            list.put(new JSONObject().put("taxi_id", t.getInt("taxi_id")).put("taxi_name", t.getString("taxi_name"))
                    .put("taxi_icon_image", t.getString("icon")).put("message", coupon.getString("code")).put("message1", coupon.getString("note")));
        return answer(1, "Taxi types").put("folder_path", BASE + "/package/upload/taxi/").put("taxi_list", list);
    }

    JSONObject taxiInfo(Map<String, String> p) {
        JSONObject t = types.get(p(p, "taxi_id"));
        if (t == null) return answer(2, "Unknown taxi type.");
        JSONArray amenities = new JSONArray();
        for (Object o : t.getJSONArray("amenities")) {
            JSONObject a = (JSONObject) o;
            amenities.put(new JSONObject().put("name", a.getString("name")).put("taxi_amenitites_id", a.getInt("id")).put("icon_image", a.getString("icon")));
        }
        JSONObject info = new JSONObject().put("taxi_id", t.get("taxi_id").toString()).put("taxi_name", t.getString("taxi_name"))
                .put("passenger", t.get("passenger").toString()).put("base_price", fmt(t.getDouble("base_fare")))
                .put("taxi_icon_image", t.getString("icon")).put("taxi_model", t.getString("taxi_model")).put("amenities", amenities);
        return answer(1, "Taxi info").put("folder_path", BASE + "/package/upload/taxi/")
                .put("amenities_path", BASE + "/package/upload/amenities/").put("taxi_info", info);
    }

    JSONObject estimate(Map<String, String> p) {
        JSONObject t = types.get(p(p, "taxi_id")), r = rider(p);
        if (t == null) return answer(2, "Please select a taxi type.");
        if (r == null) return answer(0, "Please log in again.");
        return answer(1, "Estimate").put("total_fare", fare(t, num(p(p, "distance"), 0), num(p(p, "duration"), 0)))
                .put("wallet_status", fmt(r.getDouble("wallet")));
    }

    JSONObject book(Map<String, String> p) {
        JSONObject r = rider(p), t = types.get(p(p, "taxi_id"));
        if (!tokenOk(r, p)) return expired(11);
        if (t == null) return answer(0, "Please select a taxi type.");
        double lat = num(p(p, "pickup_latitude"), Double.NaN), lon = num(p(p, "pickup_longitude"), Double.NaN);
        double dLat = num(p(p, "destination_latitude"), Double.NaN), dLon = num(p(p, "destination_longitude"), Double.NaN);
        if (Double.isNaN(lat + lon + dLat + dLon) || p(p, "pickup_location").isEmpty() || p(p, "destination").isEmpty())
            return answer(0, "Please choose the pickup and the destination.");
        JSONArray near = nearest(lat, lon, t.get("taxi_id").toString());
        if (near.isEmpty()) return answer(2, "No " + t.getString("taxi_name") + " is free near you. Please try again later.");
        JSONObject driver = drivers.get(near.getJSONObject(0).getString("driver_id")).put("busy", true);
        double distance = num(p(p, "distance"), km(lat, lon, dLat, dLon));
        String id = String.valueOf(nextRide++);
        JSONObject ride = new JSONObject().put("ride_booking_id", id).put("rider_id", r.getString("rider_id"))
                .put("driver_id", driver.getString("driver_id")).put("taxi_id", t.get("taxi_id").toString())
                .put("pickup_location", p(p, "pickup_location")).put("pickup_latitude", lat).put("pickup_longitude", lon)
                .put("destination", p(p, "destination")).put("destination_latitude", dLat).put("destination_longitude", dLon)
                .put("distance", distance).put("duration", num(p(p, "duration"), distance / 25 * 60))
                .put("payment_type", p(p, "payment_type"))
                .put("promo_code", p(p, "promo_code").equals(coupon.getString("code")) ? p(p, "promo_code") : "")
                .put("start_date", now("dd-MM-yyyy")).put("trip_start_time", now("hh:mm a"))
                .put("status", 0).put("reviewed", false).put("cancel_charge", 0.0);
        ride.put("trip_price", withPromo(ride, fare(t, distance, ride.getDouble("duration"))));
        rides.put(id, ride);
        return answer(1, "Your ride is booked. Waiting for " + driver.getString("first_name") + " to accept it.")
                .put("driver_id", driver.getString("driver_id")).put("ride_booking_id", id);
    }

    JSONObject driverInfo(Map<String, String> p) {
        JSONObject ride = rides.get(p(p, "ride_booking_id"));
        if (ride == null) return answer(0, "No such ride.");
        if (!tokenOk(riders.get(ride.getString("rider_id")), p)) return expired(11);
        JSONObject d = drivers.get(ride.getString("driver_id"));
        JSONObject info = new JSONObject().put("driver_id", d.getString("driver_id")).put("first_name", d.getString("first_name"))
                .put("mobile", d.getString("mobile")).put("car_number", d.getString("car_number"))
                .put("profile_image", photo(d))
                .put("taxi_name", types.get(ride.getString("taxi_id")).getString("taxi_name"))
                .put("trip_price", fmt(ride.getDouble("trip_price"))).put("pickup_location", ride.getString("pickup_location"))
                .put("destination", ride.getString("destination")).put("payment_type", ride.getString("payment_type"))
                .put("status_type", new JSONObject().put("status", ride.getInt("status")));
        return answer(1, "Driver info").put("driverinfo", info);
    }

    JSONObject review(Map<String, String> p) {
        JSONObject ride = rides.get(p(p, "ride_booking_id")), r = rider(p);
        if (ride == null || r == null || !ride.getString("rider_id").equals(r.getString("rider_id"))) return answer(0, "No such ride.");
        if (!tokenOk(r, p)) return expired(0);
        if (ride.getInt("status") != 5) return answer(2, "This ride is not finished yet.");
        ride.put("reviewed", true).put("rating", num(p(p, "rating"), 0)).put("feedback", p(p, "feedback")).put("review", p(p, "review"));
        return answer(1, "Thank you for your feedback.");
    }

    JSONObject wallet(Map<String, String> p) {
        JSONObject r = rider(p);
        String code = p(p, "coupon_code");
        if (r == null) return answer(0, "Please log in again.");
        if (!code.equals(coupon.getString("code"))) return answer(0, "This coupon code is not valid.");
        if (r.getJSONArray("used_coupons").toList().contains(code)) return answer(0, "You have already used this coupon.");
        r.getJSONArray("used_coupons").put(code);
        r.put("wallet", r.getDouble("wallet") + coupon.getDouble("amount"));
        return answer(1, fmt(coupon.getDouble("amount")) + " was added to your wallet.").put("price_update", fmt(r.getDouble("wallet")));
    }

    JSONObject cards(String name, Map<String, String> p) {
        JSONObject r = rider(p);
        if (name.equals("insertcard")) {
            String number = p(p, "credit_card_number").replace(" ", "");
            if (r == null) return answer(0, "Please log in again.");
            if (number.length() < 4) return answer(0, "Please enter the card number.");
            String type = number.startsWith("4") ? "Visa" : number.startsWith("5") ? "MasterCard" : number.startsWith("3") ? "Amex" : "Card";
            r.getJSONArray("cards").put(new JSONObject().put("card_id", nextCard++).put("card_type", type)
                    .put("credit_card_number", "XXXXXXXXXXXX" + number.substring(number.length() - 4))
                    .put("authorization_code", "AUTH_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12)));
            return answer(1, "Your card was added.");
        }
        if (!tokenOk(r, p)) return expired(11);
        JSONArray cards = r.getJSONArray("cards");
        if (name.equals("riderCardDelete")) {
            for (int i = 0; i < cards.length(); i++)
                if (String.valueOf(cards.getJSONObject(i).getInt("card_id")).equals(p(p, "card_id"))) {
                    cards.remove(i);
                    return answer(1, "Your card was deleted.");
                }
            return answer(0, "No such card.");
        }
        JSONArray list = new JSONArray();
        for (Object o : cards) {
            JSONObject c = (JSONObject) o;
            list.put(new JSONObject().put("card_id", c.getInt("card_id")).put("credit_card_number", c.getString("credit_card_number"))
                    .put("card_type", c.getString("card_type")).put("authorization_code", c.getString("authorization_code")));
        }
        JSONObject a = answer(list.isEmpty() ? 0 : 1, list.isEmpty() ? "No card saved yet." : "Cards").put("wallet", fmt(r.getDouble("wallet")));
        return list.isEmpty() ? a : a.put("cards", list);
    }

    JSONObject history(String name, Map<String, String> p) {
        JSONObject r = rider(p);
        boolean cancelled = name.equals("cancelBookingList");
        if (r == null || !cancelled && !tokenOk(r, p)) return cancelled ? answer(0, "Please log in again.") : expired(11);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject ride : rides.values()) {
            if (!ride.getString("rider_id").equals(r.getString("rider_id")) || ride.getInt("status") != (cancelled ? 6 : 5)) continue;
            JSONObject d = drivers.get(ride.getString("driver_id"));
            int pay = (int) num(ride.getString("payment_type"), 0);
            JSONObject row = new JSONObject().put("ride_booking_id", ride.getString("ride_booking_id"))
                    .put("pickup_location", ride.getString("pickup_location")).put("destination", ride.getString("destination"))
                    .put("start_date", ride.getString("start_date")).put("trip_start_time", ride.getString("trip_start_time"))
                    .put("trip_price", fmt(ride.getDouble("trip_price"))).put("first_name", d.getString("first_name"))
                    .put("payment_type", PAY[pay >= 0 && pay < 3 ? pay : 0]).put("taxi_name", types.get(ride.getString("taxi_id")).getString("taxi_name"))
                    .put("profile_image", photo(d));
            if (cancelled) row.put("cancel_charge", fmt(ride.getDouble("cancel_charge")));
            list.add(0, row);
        }
        return answer(1, list.size() + (cancelled ? " cancelled rides" : " rides")).put(cancelled ? "record" : "history", new JSONArray(list));
    }

    JSONObject chatRow(JSONObject m) {
        return new JSONObject().put("message", m.getString("message")).put("file_type", m.getString("file_type"))
                .put("chat_media", m.getString("chat_media")).put("is_mine", m.getBoolean("from_rider") ? 1 : 0)
                .put("chat_time", m.getString("chat_time")).put("date", m.getString("date"));
    }

    JSONObject addChat(String riderId, String driverId, String message, String media, boolean fromRider) {
        JSONObject m = new JSONObject().put("rider_id", riderId).put("driver_id", driverId).put("message", message)
                .put("file_type", media.isEmpty() ? "Text" : "Image").put("chat_media", media.isEmpty() ? "" : BASE + "/package/upload/chat/" + media)
                .put("from_rider", fromRider).put("date", now("dd-MM-yyyy")).put("chat_time", now("hh:mm a"));
        chats.add(m);
        return m;
    }

    JSONObject chat(String name, Map<String, String> p, byte[] media) throws Exception {
        String riderId = p(p, "rider_id"), driverId = p(p, "driver_id");
        if (!riders.containsKey(riderId) || !drivers.containsKey(driverId)) return answer(0, "Unknown rider or driver.");
        JSONArray list = new JSONArray();
        if (name.equals("drivertorider_chatList")) {
            for (JSONObject m : chats)
                if (m.getString("rider_id").equals(riderId) && m.getString("driver_id").equals(driverId)) list.put(chatRow(m));
            return answer(1, "Chat").put("chat_list", list);
        }
        boolean picture = media != null && media.length > 0;
        if (p(p, "message").isEmpty() && !picture) return answer(0, "Please type a message.");
        String file = picture ? saveUpload("chat", "chat_" + riderId + "_" + driverId, media) : "";
        return answer(1, "Message sent.").put("chat_list", list.put(chatRow(addChat(riderId, driverId, p.getOrDefault("message", ""), file, true))));
    }

    JSONObject favourites(Map<String, String> p) {
        JSONObject r = rider(p);
        if (!tokenOk(r, p)) return expired(11);
        Map<String, JSONObject> seen = new LinkedHashMap<>();
        for (JSONObject ride : rides.values()) {
            if (!ride.getString("rider_id").equals(r.getString("rider_id"))) continue;
            for (String end : new String[]{"pickup", "destination"}) {
                String loc = ride.getString(end.equals("pickup") ? "pickup_location" : "destination");
                seen.putIfAbsent(loc, new JSONObject().put("location", loc).put("latitude", String.valueOf(ride.getDouble(end + "_latitude")))
                        .put("longitude", String.valueOf(ride.getDouble(end + "_longitude"))));
            }
        }
        if (seen.isEmpty()) return answer(0, "No favourite places yet: they are the places of your rides.");
        return answer(1, "Favourite places").put("favourite_places", new JSONArray(seen.values()));
    }

    // ---- the driver's side: POST /control/<action>
    synchronized JSONObject control(String action, Map<String, String> p) {
        if (action.equals("setting")) {
            String name = p(p, "name"), value = p(p, "value");
            if (value.isEmpty() || !name.equals("otp") && !name.equals("version")) return answer(0, "Use name=otp or name=version and a value.");
            if (name.equals("otp")) otp = value; else version = value;
            return answer(1, name + " is now " + value);
        }
        JSONObject ride = rides.get(p(p, "ride_booking_id"));
        if (ride == null) return answer(0, "No such ride.");
        int status = ride.getInt("status");
        JSONObject driver = drivers.get(ride.getString("driver_id"));
        if (action.equals("chat")) {
            if (p(p, "message").isEmpty()) return answer(0, "Please send a message.");
            JSONObject m = addChat(ride.getString("rider_id"), driver.getString("driver_id"), p.get("message"), "", false);
            // the data of the push that the rider gets for it (README: pushed messages)
            JSONObject push = chatRow(m).put("type", "chat").put("title", driver.getString("first_name"));
            return answer(1, "Message sent to the rider.").put("status", status).put("push", push);
        }
        int from = List.of("accept", "arrive", "start", "finish").indexOf(action);
        if (from < 0 && !action.equals("cancel")) return answer(0, "Unknown action " + action + ".");
        if (from >= 0 ? status != from : status >= 5) return answer(0, "Ride " + ride.getString("ride_booking_id") + " is in status " + status + ".");
        int to = from >= 0 ? new int[]{1, 2, 3, 5}[from] : 6;
        JSONObject type = types.get(ride.getString("taxi_id"));
        if (to == 3) ride.put("start_date", now("dd-MM-yyyy")).put("trip_start_time", now("hh:mm a")).put("started_at", System.currentTimeMillis());
        if (to == 5) {
            double minutes = Math.max(ride.getDouble("duration"), (System.currentTimeMillis() - ride.getLong("started_at")) / 60000.0);
            ride.put("trip_price", withPromo(ride, fare(type, ride.getDouble("distance"), minutes)));
            JSONObject r = riders.get(ride.getString("rider_id"));
            if (ride.getString("payment_type").equals("1")) // the wallet pays what it holds, the rest is paid in cash
                r.put("wallet", Math.max(0, Math.round((r.getDouble("wallet") - ride.getDouble("trip_price")) * 100) / 100.0));
            driver.put("latitude", ride.getDouble("destination_latitude")).put("longitude", ride.getDouble("destination_longitude"));
        }
        if (to == 6) ride.put("cancel_charge", status >= 1 ? type.getDouble("cancel_charge") : 0.0);
        if (to >= 5) driver.put("busy", false);
        ride.put("status", to);
        return answer(1, "Ride " + ride.getString("ride_booking_id") + ": " + action + (to == 5 ? ", price " + fmt(ride.getDouble("trip_price"))
                : to == 6 ? ", cancel charge " + fmt(ride.getDouble("cancel_charge")) : "")).put("status", to);
    }

    // ---- socket.io join: the free drivers of that taxi type near the point
    synchronized JSONArray nearest(double lat, double lon, String taxiId) {
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject d : drivers.values()) {
            double dist = km(lat, lon, d.getDouble("latitude"), d.getDouble("longitude"));
            if (!d.getBoolean("busy") && d.get("taxi_id").toString().equals(taxiId) && dist <= seed.getDouble("near_km"))
                near.add(new JSONObject().put("driver_id", d.getString("driver_id")).put("latitude", d.getDouble("latitude"))
                        .put("longitude", d.getDouble("longitude")).put("distance", Math.round(dist * 1000) / 1000.0).put("status", 0));
        }
        near.sort(Comparator.comparingDouble(o -> o.getDouble("distance")));
        return new JSONArray(near);
    }

    // ---- Google's places autocomplete and geocoding, from the gazetteer
    String describe(JSONObject pl) {
        String name = pl.getString("name"), area = pl.getString("area");
        return name + (area.equals(name) ? "" : ", " + area) + ", " + city.getString("name") + ", " + city.getString("region") + ", " + city.getString("country");
    }

    static JSONObject denied(String list) {
        return new JSONObject().put("error_message", "You must use an API key to authenticate each request to Google Maps Platform APIs.")
                .put(list, new JSONArray()).put("status", "REQUEST_DENIED");
    }

    JSONObject autocomplete(Map<String, String> p) {
        // Any non-empty key is accepted here, while Google's Places Autocomplete also answers
        // REQUEST_DENIED for a key that is not valid.
        if (p(p, "key").isEmpty()) return denied("predictions");
        String input = p(p, "input").toLowerCase(Locale.ROOT);
        JSONArray out = new JSONArray();
        for (JSONObject pl : places)
            if (!input.isEmpty() && out.length() < 5 && describe(pl).toLowerCase(Locale.ROOT).contains(input))
                out.put(new JSONObject().put("description", describe(pl)));
        return new JSONObject().put("predictions", out).put("status", out.isEmpty() ? "ZERO_RESULTS" : "OK");
    }

    JSONObject geocode(Map<String, String> p) {
        // Only an empty key is refused here, as in autocomplete; Google's Geocoding API also
        // refuses a key that is not valid.
        if (p(p, "key").isEmpty()) return denied("results");
        List<JSONObject> found = new ArrayList<>(places);
        String latlng = p(p, "latlng"), address = p(p, "address").toLowerCase(Locale.ROOT);
        if (!latlng.isEmpty()) {
            String[] ll = latlng.split(",");
            double lat = num(ll[0], 0), lon = num(ll.length > 1 ? ll[1] : "", 0);
            // Reverse geocoding here names the three nearest gazetteer places however far away
            // they are, whereas Google returns addresses found at the given point.
            found.sort(Comparator.comparingDouble(o -> km(lat, lon, o.getDouble("lat"), o.getDouble("lng"))));
            found = found.subList(0, 3);
        } else {
            JSONObject best = null;
            for (JSONObject pl : places) {
                String d = describe(pl).toLowerCase(Locale.ROOT);
                if (d.equals(address)) best = pl;
                else if (best == null && !address.isEmpty() && (d.contains(address) || address.contains(pl.getString("name").toLowerCase(Locale.ROOT)))) best = pl;
            }
            // Forward geocoding gives at most one place, and an exact description wins over the
            // first partial match, while Google may return several results for one address.
            found = best == null ? List.of() : List.of(best);
        }
        JSONArray results = new JSONArray();
        for (JSONObject pl : found)
            results.put(new JSONObject().put("formatted_address", describe(pl))
                    .put("geometry", new JSONObject().put("location", new JSONObject().put("lat", pl.getDouble("lat")).put("lng", pl.getDouble("lng")))));
        return new JSONObject().put("results", results).put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
    }

    // ---- pages and generated placeholder images
    String page(String which) {
        boolean about = which.equals("appaboutus");
        StringBuilder s = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(about ? "About us" : "Terms and conditions").append("</title></head><body><h1>")
                .append(about ? "About us" : "Terms and conditions").append("</h1>");
        if (about) {
            for (Object o : seed.getJSONArray("about")) s.append("<p>").append(o).append("</p>");
            s.append("<p>").append(types.size()).append(" kinds of ride and ").append(drivers.size()).append(" drivers in ").append(city.getString("name")).append(".</p>");
        } else {
            s.append("<ol>");
            for (Object o : seed.getJSONArray("terms")) s.append("<li>").append(o).append("</li>");
            s.append("</ol>");
        }
        return s.append("</body></html>").toString();
    }

    /** The seed's images (taxi icons, amenity icons, driver photos) by their path under package/upload/; false for any other. */
    synchronized boolean knownImage(String rest) {
        for (JSONObject t : types.values()) {
            if (rest.equals("taxi/" + t.getString("icon"))) return true;
            for (Object a : t.getJSONArray("amenities")) if (rest.equals("amenities/" + ((JSONObject) a).getString("icon"))) return true;
        }
        return rest.startsWith("driver/") && drivers.containsKey(rest.substring(7).replace(".png", ""));
    }
}
