/*
 * Turns brand models into contact beans and returns them sorted by each bean's index value.
 */
package com.dev.lei.utils;

import com.dev.lei.mode.bean.BrandModel;
import com.dev.lei.mode.bean.ContactBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactSorter {
    public static List<ContactBean> buildSortedContacts(List<BrandModel> brandModelList) {
        List<ContactBean> cList = new ArrayList<>();
        for (BrandModel modelBean : brandModelList) {
            String initial = modelBean.getInitial();
            ContactBean contactBean = new ContactBean(modelBean.getLogo(), initial, modelBean.getName(), modelBean.getBrandModelId());
            cList.add(contactBean);
        }
        // Collections.sort is stable, so beans with equal index keep their input order. A null
        // index throws during the sort.
        Collections.sort(cList, (o1, o2) -> o1.getIndex().compareTo(o2.getIndex()));
        return cList;
    }
}
