/*
 * Loads the school list from the server and shows it sorted, with a letter header above the first
 * school of each initial. initData fills each school's sort letter from the pinyin of its name,
 * sorts the list with PinyinComparator, and hands the same list to SchoolAdapter. The side bar
 * jumps to the first school whose letter matches the one touched. Tapping a row returns the
 * school's id and name as an OK result and finishes.
 */
package com.galronia.android.galronia.control.home.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.entity.School;
import com.galronia.android.galronia.util.CharacterParser;
import com.galronia.android.galronia.util.PinyinComparator;
import com.galronia.android.galronia.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SchoolListActivity extends BaseActivity {

    @FindViewById(id = R.id.listView)
    private ListView mListView;

    @FindViewById(id = R.id.friend_sider)
    private SideBar mSideBar;

    @FindViewById(id = R.id.no_title_Tv)
    private TextView titleTv;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Replaced first by the server list and then by the sorted copy. The same instance is given to
     * the adapter, so click positions index into it correctly.
     */
    private List<School> schoolList;
    private SchoolAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);
        titleTv.setText("选择学校");
        initview();
        initData();
        initListener();
    }

    private void initview() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = PinyinComparator.getInstance();
        schoolList = new ArrayList<>();
        adapter = new SchoolAdapter();
        mListView.setAdapter(adapter);

    }

    /**
     * Errors are only printed, and a null list leaves the screen empty.
     */
    private void initData() {
        Userbo.locationSchool(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    schoolList = result.getListObj(School.class);
                    if (schoolList != null) {
                        // Replaces the server objects with copies holding only id, name and sort
                        // letter, then sorts those copies.
                        schoolList = filledData(characterParser, schoolList);
                        Collections.sort(schoolList, pinyinComparator);
                        adapter.refreshSortModels(schoolList);
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void initListener() {
        mListView.setOnItemClickListener(mOnItemClickListener);
        mSideBar.setOnTouchingLetterChangedListener(mOnTouchingLetterChangedListener);
    }

    private SideBar.OnTouchingLetterChangedListener mOnTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {
        @Override
        public void onTouchingLetterChanged(String s) {
            //该字母首次出现的位置
            int position = adapter.getPositionForSection(s.charAt(0));
            // -1 means no school has that letter, so the list is not moved.
            if (position != -1) {
                mListView.setSelection(position);
            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // position matches schoolList because the adapter shows that same sorted list.
            intent.putExtra("id", "" + schoolList.get(position).getId());
            intent.putExtra("name", schoolList.get(position).getName());
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * 为ListView填充数据
     */
    public List<School> filledData(CharacterParser characterParser, List<School> schools) {
        List<School> mSortList = new ArrayList<School>();
        for (int i = 0; i < schools.size(); i++) {
            School sortModel = new School();
            sortModel.setId(schools.get(i).getId());
            sortModel.setName(schools.get(i).getName());
            //汉字转换成拼音
            String pinyin = characterParser.getSpelling(schools.get(i)
                    .getName());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * The section index here is the character code of a sort letter (for example 'A' is 65), not
     * an index into getSections, which returns an empty array.
     */
    public class SchoolAdapter extends BaseAdapter implements SectionIndexer {
        private List<School> mSortModels = new ArrayList<School>();

        public void refreshSortModels(List<School> sortModels) {
            // Keeps the caller's list reference instead of copying it.
            this.mSortModels = sortModels;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mSortModels.size();
        }

        @Override
        public Object getItem(int position) {
            return mSortModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // New views are inflated without a parent and their holders are stored in the tag,
                // so recycled views skip findViewById.
                convertView = mInflater.inflate(R.layout.item_school_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            School sortModel = mSortModels.get(position);
            int section = getSectionForPosition(position);
            // The header shows only on the first row of a letter group. For rows A, A, B: row 0
            // shows "A", row 1 hides it because the first 'A' is at 0, and row 2 shows "B". This
            // depends on the list being sorted so that equal letters are next to each other.
            if (position == getPositionForSection(section)) {
                viewHolder.catalogTv.setVisibility(View.VISIBLE);
                viewHolder.catalogTv.setText(sortModel.getSortLetters());
            } else {
                viewHolder.catalogTv.setVisibility(View.GONE);
            }

            viewHolder.nameTv.setText(sortModel.getName());
            return convertView;
        }

        @Override
        public Object[] getSections() {
            return new Object[0];
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // A linear scan from the top, so it returns the earliest row with that letter and runs
            // once per bound row.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = mSortModels.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            return mSortModels.get(position).getSortLetters().charAt(0);
        }

        class ViewHolder {
            TextView nameTv;
            TextView catalogTv;

            public ViewHolder(View convertView) {
                nameTv = (TextView) convertView.findViewById(R.id.school_name);
                catalogTv = (TextView) convertView.findViewById(R.id.school_catalog);
            }
        }
    }

}
