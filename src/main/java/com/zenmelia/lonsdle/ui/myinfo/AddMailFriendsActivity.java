/*
 * Matches the phone's contacts against the server and lists the matched users with follow buttons.
 * On each resume, getContactsList fills two index-aligned lists of numbers and names from the
 * contacts provider, and getPhoneNumberByFriends packs them into one request string. filledData
 * copies the INF_PHONENUMBER reply into rows tagged with an index letter, which are sorted with
 * pinyinComparator and shown through a new AttentionAdapter. Tapping a row opens the author
 * screen, or follows or unfollows the user at pos, and each follow change sends a new match
 * request.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.app.AlertDialog;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.adapter.AttentionAdapter;
import com.zenmelia.lonsdle.adapter.OnCustomListener;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.FriendsVo;
import com.zenmelia.lonsdle.ui.home.AuthorDetailActivity;
import com.zenmelia.lonsdle.util.CharacterParser;
import com.zenmelia.lonsdle.util.PinyinComparator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AddMailFriendsActivity extends BaseInteractActivity implements View.OnClickListener {
    /**
     * Contact names, one per phone number. Entry i belongs to numberlist entry i, so a contact
     * with two numbers appears twice.
     */
    private ArrayList<String> mailname = new ArrayList<String>();
    /**
     * Phone numbers read from the contacts provider, in the same order as mailname.
     */
    private ArrayList<String> numberlist = new ArrayList<String>();
    /**
     * Request entries of the form number=name, rebuilt from empty on each getPhoneNumberByFriends
     * call.
     */
    private ArrayList<String> data = new ArrayList<String>();
    private ArrayList<String> dataList = new ArrayList<String>();
    private ListView lv_mail;
    /**
     * Matched friends now shown. It is created empty in findView and replaced by the sorted copy
     * on each INF_PHONENUMBER reply.
     */
    private ArrayList<FriendsVo> list;
    private AttentionAdapter adapter;
    private AlertDialog.Builder builder;
    private View view = null;
    private ImageView iv;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Row index of the last tapped item. addAttention, cancleAttention and the confirm dialog all
     * read the user from list at this index.
     */
    private int pos;

    public AddMailFriendsActivity() {
        super(R.layout.act_addmailfriends);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSuccess(BaseModel res) {
        // Unfollow (INF_CANCELATTENTION) and follow (INF_ADDATTENTION) both reload the whole match
        // list with INF_PHONENUMBER. The follow state shown therefore comes from the server and is
        // not flipped locally.
        switch (res.getInfCode()) {
            case InterfaceFinals.INF_CANCELATTENTION:
                getPhoneNumberByFriends();
                break;
            case InterfaceFinals.INF_ADDATTENTION:
                getPhoneNumberByFriends();
                break;
            case InterfaceFinals.INF_PHONENUMBER:
                // This cast relies on INF_PHONENUMBER being built with a TypeToken of
                // BaseModel<ArrayList<FriendsVo>> in getPhoneNumberByFriends.
                ArrayList<FriendsVo> matchedFriends = (ArrayList<FriendsVo>) res.getObject();
                list.clear();
                // A null or empty reply leaves the list empty, and the empty list still goes
                // through the sort and is shown.
                if (matchedFriends != null && !matchedFriends.isEmpty() && matchedFriends.size() > 0) {
                    list.addAll(matchedFriends);
                }
                for (int i = 0; i < list.size(); i++) {
                    dataList.add(list.get(i).getPhoneName());
                }
                // The field now points at the copy, and the adapter below is built on that same
                // list. The click listener reads the field, so its positions match the adapter's
                // rows.
                list = filledData(list);
                Collections.sort(list, pinyinComparator);
                adapter = new AttentionAdapter(AddMailFriendsActivity.this, list);
                lv_mail.setAdapter(adapter);
                adapter.setOnCustomListener(new OnCustomListener() {

                    @Override
                    public void onCustomerListener(View v, int position) {
                        iv = (ImageView) v.findViewById(R.id.iv_right);
                        pos = position;
                        switch (v.getId()) {
                            case R.id.iv_left:
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("otherTId", list.get(position).getConsumerId());
                                startActivity(AuthorDetailActivity.class, map);
                                break;
                            case R.id.iv_right1:
                                // isAttention "1" marks a user already followed. Unfollowing needs
                                // confirmation in a dialog, while following is sent at once.
                                if (list.get(position).getIsAttention().equals("1")) {
                                    LayoutInflater inflater = LayoutInflater.from(AddMailFriendsActivity.this);
                                    view = inflater.inflate(R.layout.popattentionwindow, null);
                                    final ImageView iv_cancle = (ImageView) view.findViewById(R.id.iv_cancel);
                                    final ImageView tv_sure = (ImageView) view.findViewById(R.id.iv_sure);
                                    builder = new AlertDialog.Builder(AddMailFriendsActivity.this);
                                    builder.setView(view);
                                    final AlertDialog dialog = builder.create();
                                    dialog.show();
                                    tv_sure.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // The row at pos is checked again on confirm, and the
                                            // dialog closes only when the unfollow is sent.
                                            if (list.get(pos).getIsAttention().equals("1")) {
                                                cancleAttention();
                                                dialog.dismiss();
                                            }

                                        }
                                    });
                                    iv_cancle.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                } else {
                                    addAttention();
                                }
                                break;
                        }
                    }
                });
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        getContactsList();
        getPhoneNumberByFriends();
        // Both are used by filledData and the sort when the match reply is handled.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }

    @Override
    protected void getData() {

    }

    /**
     * Sends all contacts as one string under "phoneNo". The server's reply is handled as
     * INF_PHONENUMBER.
     */
    private void getPhoneNumberByFriends() {
        Type t = new TypeToken<BaseModel<ArrayList<FriendsVo>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<FriendsVo>> task = new BaseAsyncTask<ArrayList<FriendsVo>>(
                AddMailFriendsActivity.this, t, InterfaceFinals.INF_PHONENUMBER, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("consumerId", getUserData().gettId());
        data.clear();
        // Commas and equals signs in names become spaces because ", " separates entries and "="
        // separates number from name. For example, number 138 with name "Li=Wei" gives the entry
        // "138=Li Wei".
        for (int i = 0; i < mailname.size(); i++) {
            String name = mailname.get(i).replace(",", " ").replace("=", " ");
            data.add(numberlist.get(i) + "=" + name);
        }

        params.put("phoneNo", data.toString());
        // This put replaces the one above, so the value sent is the list's text with "]" turned
        // into a space. For example, the entries "138=Li Wei" and "139=Zhao" are sent as "[138=Li
        // Wei, 139=Zhao ".
        params.put("phoneNo", data.toString().replace("]", " "));
        task.execute(params);
    }

    private void getContactsList() {
        // Read afresh on every resume, so a contact changed or removed meanwhile is not sent again.
        numberlist.clear();
        mailname.clear();
        // 查询所有联系人
        Cursor cursor = getContentResolver()
                .query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // 解析cursor
        while (cursor.moveToNext()) {
            // Each contact's id selects its rows from the phone table, so a contact with no number
            // adds nothing to either list.
            String contactId = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID));
            Cursor getPhone = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            while (getPhone.moveToNext()) {
                String phoneNumber = getPhone
                        .getString(getPhone
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String contactName = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // Both lists are appended together so their indexes stay aligned, which
                // getPhoneNumberByFriends relies on.
                numberlist.add(phoneNumber);
                mailname.add(contactName);
            }

            // Each phone cursor is closed before the next contact is read, so only one is open at
            // a time.
            if (getPhone != null && !getPhone.isClosed()) {
                getPhone.close();
            }

        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }


    @Override
    protected void findView() {
        tv_title.setText("添加通讯录好友");
        lv_mail = (ListView) findViewById(R.id.lv_mail);
        // Starts empty and is filled by the first INF_PHONENUMBER reply.
        list = new ArrayList<FriendsVo>();
    }

    /**
     * Sends the current user as consumerId1 and the user at pos as consumerId2. The reply is
     * handled in onSuccess, which reloads the match list.
     */
    protected void addAttention() {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(
                AddMailFriendsActivity.this, t, InterfaceFinals.INF_ADDATTENTION, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("consumerId1", getUserData().gettId());
        params.put("consumerId2", list.get(pos).getConsumerId());
        task.execute(params);
    }

    /**
     * Same request shape as addAttention but with the unfollow code, and reached only from the
     * confirm dialog.
     */
    private void cancleAttention() {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(
                AddMailFriendsActivity.this, t, InterfaceFinals.INF_CANCELATTENTION, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("consumerId1", getUserData().gettId());
        params.put("consumerId2", list.get(pos).getConsumerId());
        task.execute(params);
    }

    @Override
    protected void refreshView() {

    }

    /**
     * Builds a new list of copies in the same order. Each copy's pin is the upper-cased first
     * letter of characterParser.getSelling(phoneName), or "#" when that letter is not A to Z. For
     * example, a result starting with "w" gives pin "W", and one starting with "8" gives "#".
     */
    private ArrayList<FriendsVo> filledData(ArrayList<FriendsVo> list) {
        ArrayList<FriendsVo> mSortList = new ArrayList<FriendsVo>();

        for (int i = 0; i < list.size(); i++) {
            // Only icon, isAttention, name, phoneName and consumerId are copied. Any other field
            // of the reply object is left unset on the copy.
            FriendsVo sortModel = new FriendsVo();
            String pinyin = characterParser.getSelling(list.get(i).getPhoneName());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            sortModel.setIcon(list.get(i).getIcon());
            sortModel.setIsAttention(list.get(i).getIsAttention());
            sortModel.setName(list.get(i).getName());
            sortModel.setPhoneName(list.get(i).getPhoneName());
            sortModel.setConsumerId(list.get(i).getConsumerId());
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setPin(sortString.toUpperCase());
            } else {
                sortModel.setPin("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }
}
