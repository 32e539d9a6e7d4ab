/*
 * Answers each endpoint name through a switch that returns null for names it does not know, which
 * SchoolBackend turns into a 404. Reads use find, which gives the first live object whose field
 * equals a string, and where, which gives deep copies of the matches; a missing or JSON-null field
 * reads as "", so an absent parameter matches objects lacking that field. Writes append to
 * collections created on first use, with ids from nextId, one above the highest numeric id but at
 * least the given floor, so the first order is 6001. Paid flags come from orders, and a standard
 * order also covers its semesters.
 */
package schoolbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The school's data and each endpoint's logic. The data is the seed's JSON tree, held in memory: every collection is
 * a JSON array of objects whose scalars are strings, and replies are copies of those objects (extra keys are
 * harmless to the app's Gson models). All methods are synchronized, so requests see and make consistent changes.
 */
public final class Store {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ISO_LOCAL_DATE;

    private final JsonObject db;
    /** Files posted by the app (profile photos), served under /myclass/ like the seed's files. */
    private final Map<String, byte[]> uploads = new HashMap<>();

    private Store(JsonObject db) {
        this.db = db;
        // Live classes carry a day offset; their dates are fixed relative to the day the server starts.
        LocalDate today = LocalDate.now();
        for (JsonObject live : objects("liveClasses")) {
            live.addProperty("date", today.plusDays(Long.parseLong(s(live, "day_offset"))).format(DAY));
        }
    }

    public static Store load(Path seed) throws IOException {
        return new Store(JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** A copy of one collection (for tests that check what the app has written, e.g. "feedback"). */
    public synchronized JsonArray list(String collection) {
        return arr(collection).deepCopy();
    }

    synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    /** The reply to one endpoint, or null when there is no such endpoint. */
    public synchronized JsonElement handle(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            // sign-up cascade
            case "api_school.php": return wrap("schoolData", where("schools", o -> true));
            case "api_medium.php": return wrap("mediumData", where("mediums", "schoolid", p(p, "school_id")));
            case "api_standerd.php": return wrap("standerdData", standards(p));
            case "api_course.php": return wrap("courseData", where("courses", "standardid", p(p, "standardid")));
            case "api_division.php": return wrap("semesterCatData", where("divisions", "courseid", p(p, "semesterid")));
            // users
            case "api_registration.php": return register(p);
            case "api_login.php": return login(p);
            case "api_view_profile.php": return userReply(user(p(p, "userid")));
            case "update_user_details.php": return updateUser(p);
            // standards, semesters, subjects, chapters
            case "api_semester.php": return wrap("semesterData", semesters(p));
            case "api_semester_category.php": return wrap("semesterCatData", semesterCategories(p(p, "semesterid")));
            case "api_subject.php": return wrap("subjectData", subjects(p(p, "semesterid")));
            case "api_chapter.php": return wrap("chapterData", chapters(p, false));
            case "api_demochapter.php": return wrap("chapterData", chapters(p, "1".equals(p(p, "is_demo"))));
            case "api_allvideo.php": return wrap("allVideoData", where("videos", "chapterid", p(p, "chapterid")));
            case "api_question.php": return wrap("questionData", where("mcqs", "subjectid", p(p, "subjectid")));
            case "api_chaptercategorytype.php": return where("chapterCategories", "chapterid", p(p, "chapterid"));
            case "api_questionlist.php": return questionList(p);
            case "addquestion_answer.php": return saveAnswers(p);
            case "api_askquestion.php": return askQuestion(p);
            case "api_showaskquestion.php": return wrap("askquestionData", where("askedQuestions", "userid", p(p, "userid")));
            // payments
            case "api_paynow.php": return payNow(p);
            case "api_myorder.php": return wrap("allOrderData", where("orders", "userid", p(p, "userid")));
            // children's department
            case "api_balbhavan_category.php": return wrap("balbhavnData", where("balbhavanCategories", o -> true));
            case "api_bhalbhavan_item.php": return wrap("balbhavanItemData", where("balbhavanItems", "balcatid", p(p, "balcatid")));
            case "api_balsrusti.php": return wrap("balsrustiData", where("balsrusti", o -> true));
            // school pages
            case "api_othercategorytype.php": return where("otherCategories", "schoolid", school(p));
            case "api_contactus.php": return schoolPage("contacts", school(p), "contactno", "contactemail", "contactaddress");
            case "fetch_about_us.php": return schoolPage("about", school(p), "about_us", "insta_link", "fb_link", "tw_link", "linkdin_link");
            case "fetch_announcement.php": return where("announcements", "schoolid", school(p));
            case "fetch_school_gallery.php": return where("gallery", "schoolid", school(p));
            case "fetch_imp_numbers.php": return where("importantNumbers", "schoolid", school(p));
            case "live_class_list.php": return liveClasses(p);
            case "api_extracourse.php": return wrap("extraCourseData", where("extraCourses", "schoolid", school(p)));
            case "api_extravideo.php": return where("extraVideos", "extraid", p(p, "extraid"));
            // messages
            case "send_sms.php": return sendMessage(p);
            case "chat_list.php": return wrap("chat_data", where("chat", o -> s(o, "thread").equals(p(p, "user_id"))
                    && num(s(o, "id")) > num(p(p, "message_id"))));
            case "api_feedback.php": return feedback(p);
            // not called by the app: lets tests read what api_feedback stored for a user
            case "feedback_list.php": return where("feedback", "user_id", p(p, "user_id"));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users

    private JsonObject register(Map<String, String> p) {
        String contact = p(p, "contact").trim();
        if (contact.isEmpty() || p(p, "fullname").trim().isEmpty()) {
            return failure("fullname and contact are required");
        }
        if (find("users", "contact", contact) != null) {
            return failure("Mobile number already registered");
        }
        String standardid = p(p, "standardid");
        JsonObject standard = find("standards", "standardid", standardid);
        JsonObject user = obj("userid", nextId("users", "userid", 5001),
                "fullname", p(p, "fullname").trim(), "contact", contact, "emailid", p(p, "emailid"), "dob", p(p, "dob"),
                "SEX", p.getOrDefault("SEX", "MALE"), "student_type", "NORMAL",
                "address", "", "religion", "", "cast", "", "class", "", "section", "", "photo", "",
                "schoolid", p(p, "schoolid"), "mediumid", p(p, "mediumid"), "standardid", standardid,
                "standardname", standard == null ? "" : s(standard, "standardname"),
                "courseid", p(p, "courseid"), "divisionid", p.getOrDefault("devisionid", p(p, "divisionid")),
                "already_paid", "NO");
        arr("users").add(user);
        return userReply(user);
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject user = find("users", "contact", p(p, "contact").trim());
        if (user == null) {
            return failure("User not found");
        }
        if (p.containsKey("fcm_token")) {
            user.addProperty("fcm_token", p.get("fcm_token"));
        }
        return userReply(user);
    }

    private JsonObject updateUser(Map<String, String> p) {
        JsonObject user = user(p(p, "userid"));
        if (user == null) {
            return failure("User not found");
        }
        byte[] photo = null;
        if (p.containsKey("image")) {
            try {
                photo = Base64.getMimeDecoder().decode(p.get("image"));
            } catch (IllegalArgumentException e) {
                return failure("image is not valid base64");
            }
        }
        for (String field : new String[]{"fullname", "emailid", "dob", "SEX", "student_type", "address",
                "religion", "cast", "class", "section"}) {
            if (p.containsKey(field)) {
                user.addProperty(field, p.get(field));
            }
        }
        if (photo != null) {
            String path = "uploads/profile/user_" + s(user, "userid") + "_" + (uploads.size() + 1) + ".jpg";
            uploads.put(path, photo);
            user.addProperty("photo", path);
        }
        return userReply(user);
    }

    private JsonObject userReply(JsonObject user) {
        if (user == null) {
            return failure("User not found");
        }
        JsonObject reply = obj("response", "Success");
        user.entrySet().forEach(e -> reply.add(e.getKey(), e.getValue().deepCopy()));
        return reply;
    }

    private JsonObject user(String userid) {
        return find("users", "userid", userid);
    }

    // ---------------------------------------------------------------- standards and their content

    private JsonArray standards(Map<String, String> p) {
        String userid = p(p, "userid");
        String mediumid = p(p, "mediumid");
        if (mediumid.isEmpty() && user(userid) != null) {
            mediumid = s(user(userid), "mediumid");   // as ActivityChapter opens ActivityAllStandard
        }
        JsonArray list = where("standards", "mediumid", mediumid);
        for (JsonElement e : list) {
            JsonObject std = e.getAsJsonObject();
            String id = s(std, "standardid");
            boolean anySemester = objectsStream("semesters")
                    .anyMatch(sem -> s(sem, "standardid").equals(id) && semesterPaid(userid, s(sem, "semesterid")));
            std.addProperty("standerdPay", yes(paid(userid, "standardid", id)));
            std.addProperty("semesterPay", yes(paid(userid, "standardid", id) || anySemester));
        }
        return list;
    }

    private JsonArray semesters(Map<String, String> p) {
        JsonArray list = where("semesters", "standardid", p(p, "standardid"));
        for (JsonElement e : list) {
            JsonObject sem = e.getAsJsonObject();
            sem.addProperty("semesterPay", yes(semesterPaid(p(p, "userid"), s(sem, "semesterid"))));
        }
        return list;
    }

    /** Every semester has the school's semester categories; each names its semester in "semesterid". */
    private JsonArray semesterCategories(String semesterid) {
        JsonArray list = new JsonArray();
        if (find("semesters", "semesterid", semesterid) != null) {
            for (JsonObject cat : objects("semesterCategories")) {
                JsonObject copy = cat.deepCopy();
                copy.addProperty("semesterid", semesterid);
                list.add(copy);
            }
        }
        return list;
    }

    /** By semester id; a course id (as the home sends the user's course) stands for its standard's first semester. */
    private JsonArray subjects(String id) {
        JsonObject course = find("courses", "id", id);
        if (find("semesters", "semesterid", id) == null && course != null) {
            JsonObject first = find("semesters", "standardid", s(course, "standardid"));
            id = first == null ? "" : s(first, "semesterid");
        }
        return where("subjects", "semesterid", id);
    }

    /** A subject's chapters for a division ("" = every division); demo = only "demo lecture" ones. */
    private JsonArray chapters(Map<String, String> p, boolean demoOnly) {
        String division = p(p, "divisionid");
        JsonArray list = where("chapters", c -> s(c, "subjectid").equals(p(p, "subjectid"))
                && (s(c, "divisionid").isEmpty() || division.isEmpty() || s(c, "divisionid").equals(division))
                && (!demoOnly || s(c, "type").trim().equalsIgnoreCase("demo lecture")));
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            for (String key : new String[]{"courseid", "divisionid"}) {
                if (s(c, key).isEmpty()) {
                    c.addProperty(key, p(p, key));
                }
            }
        }
        return list;
    }

    private JsonArray questionList(Map<String, String> p) {
        JsonArray list = where("quizQuestions", "chapterid", p(p, "chapter_id"));
        for (JsonElement e : list) {
            JsonObject q = e.getAsJsonObject();
            JsonObject given = givenAnswer(p(p, "user_id"), s(q, "questionid"));
            q.addProperty("given_answer", given == null ? "" : s(given, "given_answer"));
        }
        return list;
    }

    private JsonObject saveAnswers(Map<String, String> p) {
        String userid = p(p, "user_id");
        if (user(userid) == null) {
            return failure("User not found");
        }
        JsonArray answers;
        try {
            answers = JsonParser.parseString(p(p, "given_answer")).getAsJsonArray();
        } catch (RuntimeException e) {
            return failure("given_answer must be a JSON array");
        }
        int saved = 0;
        for (JsonElement e : answers) {
            JsonObject a = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            if (!a.has("questionid") || !a.has("given_answer") || a.get("given_answer").isJsonNull()) {
                continue;   // an unanswered question carries only its questionid
            }
            String qid = a.get("questionid").getAsString();
            JsonObject given = givenAnswer(userid, qid);
            if (given == null) {
                given = obj("userid", userid, "questionid", qid);
                arr("givenAnswers").add(given);
            }
            given.addProperty("given_answer", a.get("given_answer").getAsString());
            saved++;
        }
        return obj("response", "Success", "message", "Answers saved", "saved", String.valueOf(saved));
    }

    private JsonObject givenAnswer(String userid, String questionid) {
        return objectsStream("givenAnswers")
                .filter(g -> s(g, "userid").equals(userid) && s(g, "questionid").equals(questionid))
                .findFirst().orElse(null);
    }

    private JsonObject askQuestion(Map<String, String> p) {
        if (user(p(p, "userid")) == null) {
            return failure("User not found");
        }
        JsonObject chapter = find("chapters", "chapterid", p(p, "chapterid"));
        JsonObject q = obj("questionid", nextId("askedQuestions", "questionid", 7001), "userid", p(p, "userid"),
                "chapterid", p(p, "chapterid"), "chaptername", chapter == null ? "" : s(chapter, "chaptername"),
                "question", p(p, "question"), "answer", p(p, "answer"), "created", now());
        arr("askedQuestions").add(q);
        return obj("response", "Success", "message", "Question submitted", "questionid", s(q, "questionid"));
    }

    // ---------------------------------------------------------------- payments

    /** Records a standard order (standardid != "0") or a semester order (semesterid != "0"). */
    private JsonObject payNow(Map<String, String> p) {
        JsonObject user = user(p(p, "userid"));
        if (user == null) {
            return failure("User not found");
        }
        JsonObject standard = find("standards", "standardid", p(p, "standardid"));
        JsonObject semester = find("semesters", "semesterid", p(p, "semesterid"));
        String name;
        if (standard != null) {
            semester = null;
            name = s(standard, "standardname");
        } else if (semester != null) {
            JsonObject std = find("standards", "standardid", s(semester, "standardid"));
            name = (std == null ? "" : s(std, "standardname") + " - ") + s(semester, "semestername");
        } else {
            return failure("Unknown standard or semester");
        }
        JsonObject order = obj("orderid", nextId("orders", "orderid", 6001), "userid", s(user, "userid"),
                "standardid", standard == null ? "0" : s(standard, "standardid"),
                "semesterid", semester == null ? "0" : s(semester, "semesterid"),
                "standerdName", name, "amount", p(p, "amount"),
                "payment_referencecode", p(p, "payment_referencecode"), "order_date", LocalDate.now().format(DAY));
        arr("orders").add(order);
        user.addProperty("already_paid", "YES");
        return obj("response", "Success", "message", "Payment recorded", "orderid", s(order, "orderid"));
    }

    private boolean paid(String userid, String field, String id) {
        return !id.isEmpty() && objectsStream("orders")
                .anyMatch(o -> s(o, "userid").equals(userid) && s(o, field).equals(id));
    }

    private boolean semesterPaid(String userid, String semesterid) {
        JsonObject sem = find("semesters", "semesterid", semesterid);
        return paid(userid, "semesterid", semesterid) || (sem != null && paid(userid, "standardid", s(sem, "standardid")));
    }

    // ---------------------------------------------------------------- school pages and messages

    /** The school from school_id/schoolid, else from the user named by user_id/userid. */
    private String school(Map<String, String> p) {
        String id = p.getOrDefault("school_id", p(p, "schoolid"));
        if (id.isEmpty()) {
            JsonObject user = user(p.getOrDefault("user_id", p(p, "userid")));
            id = user == null ? "" : s(user, "schoolid");
        }
        return id;
    }

    private JsonObject schoolPage(String collection, String schoolid, String... fields) {
        JsonObject page = find(collection, "schoolid", schoolid);
        JsonObject reply = page == null ? new JsonObject() : page.deepCopy();
        for (String f : fields) {
            if (!reply.has(f)) {
                reply.addProperty(f, "");
            }
        }
        return reply;
    }

    private JsonObject liveClasses(Map<String, String> p) {
        JsonArray today = new JsonArray(), upcoming = new JsonArray(), completed = new JsonArray();
        LocalDate now = LocalDate.now();
        for (JsonElement e : where("liveClasses", "schoolid", school(p))) {
            int cmp = LocalDate.parse(s(e.getAsJsonObject(), "date"), DAY).compareTo(now);
            (cmp == 0 ? today : cmp > 0 ? upcoming : completed).add(e);
        }
        JsonObject reply = new JsonObject();
        reply.add("today_class", today);
        reply.add("upcoming_class", upcoming);
        reply.add("completed_class", completed);
        return reply;
    }

    /**
     * A student's message into their own chat with the school. With to_user_id (not sent by the app; for tests) the
     * school writes into that student's chat instead, as user "0".
     */
    private JsonObject sendMessage(Map<String, String> p) {
        String to = p(p, "to_user_id");
        JsonObject sender = user(p(p, "user_id"));
        if (to.isEmpty() ? sender == null : user(to) == null) {
            return failure("User not found");
        }
        JsonObject message = obj("id", nextId("chat", "id", 1), "message", p(p, "message"),
                "chat_name", to.isEmpty() ? s(sender, "fullname") : "School Office",
                "user_id", to.isEmpty() ? s(sender, "userid") : "0",
                "thread", to.isEmpty() ? s(sender, "userid") : to,
                "school_id", to.isEmpty() ? s(sender, "schoolid") : s(user(to), "schoolid"), "created", now());
        arr("chat").add(message);
        return message.deepCopy();
    }

    private JsonObject feedback(Map<String, String> p) {
        JsonObject f = obj("feedbackid", nextId("feedback", "feedbackid", 1), "created", now());
        for (String key : new String[]{"user_id", "school_id", "type", "name", "emailid", "mobile", "message"}) {
            f.addProperty(key, p(p, key));
        }
        arr("feedback").add(f);
        return obj("response", "Success", "message", "Feedback received", "feedbackid", s(f, "feedbackid"));
    }

    // ---------------------------------------------------------------- JSON helpers

    private JsonArray arr(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The live objects of a collection (not copies). */
    private List<JsonObject> objects(String name) {
        return objectsStream(name).collect(Collectors.toList());
    }

    private Stream<JsonObject> objectsStream(String name) {
        return arr(name).asList().stream().map(JsonElement::getAsJsonObject);
    }

    private JsonObject find(String name, String key, String value) {
        return objectsStream(name).filter(o -> s(o, key).equals(value)).findFirst().orElse(null);
    }

    /** Copies of the matching objects. */
    private JsonArray where(String name, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        objectsStream(name).filter(test).forEach(o -> out.add(o.deepCopy()));
        return out;
    }

    private JsonArray where(String name, String key, String value) {
        return where(name, o -> s(o, key).equals(value));
    }

    private String nextId(String name, String key, long first) {
        long max = objectsStream(name).mapToLong(o -> num(s(o, key))).max().orElse(first - 1);
        return String.valueOf(Math.max(max + 1, first));
    }

    private static JsonObject wrap(String key, JsonArray list) {
        JsonObject o = new JsonObject();
        o.add(key, list);
        return o;
    }

    private static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return o;
    }

    private static JsonObject failure(String message) {
        return obj("response", "Failure", "message", message);
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String p(Map<String, String> params, String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String yes(boolean b) {
        return b ? "yes" : "no";
    }

    private static String now() {
        return LocalDateTime.now().withNano(0).toString();
    }
}
