/*
 * Shows the rider's earnings as a list that grows one page at a time. onCreate sets up the list
 * and its scroll listener, then calls loadEarnings for page 1. Each successful response adds its
 * earnings to earningArrayList and calls setUpUi, which builds the adapter once and afterwards
 * only refreshes it. The paging fields are shared by two places: the scroll listener moves
 * currentPage forward, and the response callback sets totalPages or moves currentPage back after a
 * failure.
 */
package com.dornerio.driver.earning;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornerio.driver.R;
import com.dornerio.driver.adapter.EarningsListAdapter;
import com.dornerio.driver.api_controller.ApiMethodClasses;
import com.dornerio.driver.api_controller.Controller;
import com.dornerio.driver.api_output_models.APIResultModel;
import com.dornerio.driver.custom_helper_classes.EcomProductRiderBaseActivity;
import com.dornerio.driver.order.OrderDataModel;

import java.util.ArrayList;

public class EarningsActivity extends EcomProductRiderBaseActivity {
    private EarningsListAdapter sectionedAdapter;
    /**
     * Stays 0 until a response arrives with at least one earning, so no load can start from
     * scrolling before then.
     */
    private int totalPages=0;
    private int currentPage=1;
    private int itemPerPage=10;
    private RecyclerView earningRecyclerView;
    ArrayList<EarningResponseModel> earningArrayList;


    /**
     * Requests the page held in currentPage, so callers must set currentPage first. The list, the
     * paging fields and the adapter change only later, in the callback.
     */
    public void loadEarnings() {
        if (earningArrayList==null || earningArrayList.size()<=0)
            showProgress();
        // A null list marks the first load, so paging restarts at page 1 with 10 items per page.
        if(earningArrayList==null)
        {
            totalPages=0;
            itemPerPage=10;
            currentPage=1;
            earningArrayList=new ArrayList<>();
            showProgress();
        }
        Controller.loadEarnings(loginOutputModel, currentPage,itemPerPage,this, new Controller.ApiControllerCallback() {
            @Override
            public void getDataFromApi(APIResultModel apiResultModel, boolean status) {
                dismissProgress();
                if (status) {
                    // A "false" status code shows the server's message and a "121" code switches
                    // to error mode; a failed page is asked for again on the next rest. Only other
                    // codes read the payload.
                    if ("false".equals(apiResultModel.getStatusCode())) {
                        currentPage=currentPage-1;
                        showMessageToast(apiResultModel.getMessage(),true);
                    } else if (apiResultModel.getStatusCode().equalsIgnoreCase(ApiMethodClasses.API_FAILED_ERROR_CODE)) {
                        currentPage=currentPage-1;
                        showErrorMode();
                    } else {
                        if (apiResultModel.getAPIOutputModel() != null) {
                            // The cast relies on the controller putting an EarningsOutputModel
                            // into the result for this request.
                            EarningsOutputModel earningsOutputModel=(EarningsOutputModel)apiResultModel.getAPIOutputModel();
                            earningArrayList.addAll(earningsOutputModel.getEarnings());

                            // If the first response holds no earnings, totalPages stays 0 and
                            // scrolling never asks for another page.
                            if(earningArrayList.size()>0)
                                totalPages=earningsOutputModel.getTotalPages();
                            setUpUi(earningsOutputModel);
                        }
                    }
                } else {
                    // A false status means the call itself failed, not that the server rejected
                    // it.
                    currentPage=currentPage-1;
                    showNoInternet();
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_earnings);
        // Both toolbar callbacks are empty, so logout and offline actions do nothing on this
        // screen.
        setToolbar(EarningsActivity.this, true,
                getResources().getString(R.string.earnings), "", new LogoutCallback() {
                    @Override
                    public void logoutClicked() {

                    }
                }, new OfflineButtonCall() {
                    @Override
                    public void offlineButtonClicked(String action) {

                    }
                });


        earningRecyclerView = findViewById(R.id.earningRecyclerView);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        earningRecyclerView.setLayoutManager(mLayoutManager);
        earningRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling has come to rest, fetch the next page if there is one
                if(newState!=RecyclerView.SCROLL_STATE_SETTLING)
                {
                    if(newState!=RecyclerView.SCROLL_STATE_DRAGGING)
                    {
                        // With totalPages 3, the first rest moves currentPage from 1 to 2 and the
                        // next from 2 to 3. After that 3 < 3 is false, so loading stops.
                        if(currentPage<totalPages)
                        {
                            currentPage=currentPage+1;
                            loadEarnings();
                        }

                    }
                }
            }
        });

        // Runs after the listener is attached, with currentPage at 1 and the list still null.
        loadEarnings();
    }

    public void setUpUi(final EarningsOutputModel earningsOutputModel) {

        // Later pages only refresh the existing adapter. setTotalResultCount runs only when the
        // adapter is first built, so it keeps the count from the first response.
        if (sectionedAdapter != null) {
            sectionedAdapter.notifyDataSetChanged();
        } else {
            // The adapter is given earningArrayList, the list that later responses add to, and a
            // click listener with an empty body, so item clicks are ignored.
            sectionedAdapter = new EarningsListAdapter(this, getCurrencyStr(), earningArrayList, R.layout.earning_header_layout_row, 0, new EarningsListAdapter.OnEComItemClickListener() {
                @Override
                public void onEComItemClickListener(OrderDataModel orderDataModel, int position) {

                }

            });
            earningRecyclerView.setAdapter(sectionedAdapter);

            sectionedAdapter.setTotalResultCount(earningsOutputModel.getTotalCount());
        }


    }


}
