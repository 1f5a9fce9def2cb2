/*
 * Stand-in for the portal server's database (behind http://portal.example): users, their ads, the
 * screens (devices) that play them and the play records per day and device, system messages, bank
 * cards, recharges, the home banners and the picture files handed out. Loaded from seed.json next to
 * this class; the "day" values there count days from today (0 = today, -1 = yesterday).
 */
package portal;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class PortalStore {

    static class User {
        String id, username, password, phone, email, realname, idnumber, certtype, card_pos, card_oppos;
    }

    static class Device {
        String device_id, device_name, address, lat, lon, open_time, close_time;
    }

    /** status: pending, rejected or approved; an approved ad is effective until to_time, then expired. */
    static class Ad {
        String id, uid, title, status, adv_price, adv_plnum, adv_plan, adv_lang, adv_pic, adv_video, device_id, rfrs;
        int create_day, to_day;
        long create_time;
        Long to_time;
        boolean deleted;
    }

    /** Plays of one ad on one device on one day. */
    static class Play {
        String aid, device_id;
        int day, num;
        transient LocalDate date;
    }

    static class Message {
        String id, from_uid, to_id, title, content, status;
        int day;
        long create_time;
    }

    static class Card {
        String uid, name, cardname, cardid;
    }

    static class Recharge {
        String id, uid, change, rech_number, type;
        int day;
        long create_time;
        boolean deleted;
    }

    static class Banner {
        String url, vurl;
    }

    /** A verification code sent to a user's phone. */
    static class Code {
        String id, username, code;
        long time;
    }

    List<User> users;
    List<Device> devices;
    List<Ad> ads;
    List<Play> plays;
    List<Message> messages;
    List<Card> cards;
    List<Recharge> recharges;
    List<Banner> banners;
    List<Code> codes = new ArrayList<Code>();
    /** Served files by path, e.g. "/Uploads/banner/1.png". */
    transient Map<String, byte[]> files = new HashMap<String, byte[]>();

    static PortalStore load() throws IOException {
        Reader in = new InputStreamReader(PortalStore.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8);
        PortalStore s = new Gson().fromJson(in, PortalStore.class);
        in.close();
        s.files = new HashMap<String, byte[]>();
        LocalDate today = LocalDate.now();
        for (Ad a : s.ads) {
            a.create_time = seconds(today.plusDays(a.create_day)) + 10 * 3600;
            a.to_time = seconds(today.plusDays(a.to_day + 1)) - 1;
            s.picture(a.adv_pic);
        }
        for (Play p : s.plays) {
            p.date = today.plusDays(p.day);
        }
        for (Message m : s.messages) {
            m.create_time = seconds(today.plusDays(m.day)) + 9 * 3600;
        }
        for (Recharge r : s.recharges) {
            r.create_time = seconds(today.plusDays(r.day)) + 15 * 3600;
        }
        for (User u : s.users) {
            s.picture(u.card_pos);
            s.picture(u.card_oppos);
        }
        for (Banner b : s.banners) {
            s.picture(b.url);
        }
        return s;
    }

    /** Puts a small solid-colour PNG at a seeded picture path. */
    private void picture(String path) throws IOException {
        if (path == null) {
            return;
        }
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        files.put(path, out.toByteArray());
    }

    static long seconds(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    User user(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    User userByName(String username) {
        for (User u : users) {
            if (u.username.equals(username)) {
                return u;
            }
        }
        return null;
    }

    Device device(String id) {
        for (Device d : devices) {
            if (d.device_id.equals(id)) {
                return d;
            }
        }
        return null;
    }

    /** The ad with this id, deleted or not (its plays still count as spent money). */
    Ad ad(String id) {
        for (Ad a : ads) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** The ad with this id if it belongs to uid and is not deleted. */
    Ad ownAd(String uid, String id) {
        Ad a = ad(id);
        return a != null && !a.deleted && a.uid.equals(uid) ? a : null;
    }

    static String state(Ad a) {
        if (!"approved".equals(a.status)) {
            return a.status;
        }
        return a.to_time < now() ? "expired" : "effective";
    }

    /** The user's ads in one state (pending, rejected, effective, expired), newest first. */
    List<Ad> ads(String uid, String state) {
        List<Ad> list = new ArrayList<Ad>();
        for (Ad a : ads) {
            if (!a.deleted && a.uid.equals(uid) && state(a).equals(state)) {
                list.add(a);
            }
        }
        Collections.sort(list, new Comparator<Ad>() {
            @Override
            public int compare(Ad a, Ad b) {
                return a.create_time != b.create_time ? Long.compare(b.create_time, a.create_time) : a.id.compareTo(b.id);
            }
        });
        return list;
    }

    /**
     * Play records of the user's ads (all of them when uid is null, deleted ads included unless
     * liveOnly), within from..to (either may be null), ordered newest day first, then ad, then device.
     */
    List<Play> plays(String uid, String aid, LocalDate from, LocalDate to, boolean liveOnly) {
        List<Play> list = new ArrayList<Play>();
        for (Play p : plays) {
            Ad a = ad(p.aid);
            if ((uid == null || a.uid.equals(uid)) && (aid == null || a.id.equals(aid)) && !(liveOnly && a.deleted)
                    && (from == null || !p.date.isBefore(from)) && (to == null || !p.date.isAfter(to))) {
                list.add(p);
            }
        }
        Collections.sort(list, new Comparator<Play>() {
            @Override
            public int compare(Play a, Play b) {
                int c = b.date.compareTo(a.date);
                if (c == 0) {
                    c = a.aid.compareTo(b.aid);
                }
                return c != 0 ? c : a.device_id.compareTo(b.device_id);
            }
        });
        return list;
    }

    /** What the plays cost: plays times the ad's price per play. */
    double money(Play p) {
        return p.num * Double.parseDouble(ad(p.aid).adv_price);
    }

    double money(List<Play> list) {
        double sum = 0;
        for (Play p : list) {
            sum += money(p);
        }
        return sum;
    }

    static int num(List<Play> list) {
        int sum = 0;
        for (Play p : list) {
            sum += p.num;
        }
        return sum;
    }

    /** Balance: everything recharged (a record hidden from the list still counts) minus all plays. */
    double balance(String uid) {
        double sum = 0;
        for (Recharge r : recharges) {
            if (r.uid.equals(uid)) {
                sum += Double.parseDouble(r.change);
            }
        }
        return sum - money(plays(uid, null, null, null, false));
    }

    String nextId(List<?> list) {
        return String.valueOf(list.size() + 1000);
    }
}
