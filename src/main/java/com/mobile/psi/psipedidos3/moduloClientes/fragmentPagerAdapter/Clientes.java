/*
 * Hosts a four-page swipeable customer screen. A ViewPager2 supplies the Cliente1Dados,
 * Cliente2Pedidos, Cliente2Titulos and Cliente3Historico fragments, and a TabLayoutMediator labels
 * one tab for each page. On creation it gets the activity-scoped ClientesViewModel and calls
 * salvaCodigo with the codes of the client saved under SelecaoModuloClientes (none when the main
 * menu opens it), which runs the DbHelper cleanup and caches that client's overdue flag. The
 * options menu has one item, which opens the update-notes dialog from
 * BancoDeFuncoes.
 */
package com.mobile.psi.psipedidos3.moduloClientes.fragmentPagerAdapter;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloClientes.ClientesViewModel;
import com.mobile.psi.psipedidos3.moduloClientes.fragmentos_ModuloClientes.Cliente1DadosFragment;
import com.mobile.psi.psipedidos3.moduloClientes.fragmentos_ModuloClientes.Cliente2PedidosFragment;
import com.mobile.psi.psipedidos3.moduloClientes.fragmentos_ModuloClientes.Cliente2TitulosFragment;
import com.mobile.psi.psipedidos3.moduloClientes.fragmentos_ModuloClientes.Cliente3HistoricoFragment;

public class Clientes  extends AppCompatActivity {

    /**
     * This value must agree with the cases handled in both the tab labels and createFragment,
     * because positions 0 to 3 are the only ones requested.
     */
    private static final int NUM_PAGINAS = 4;
    BancoDeFuncoes bf = new BancoDeFuncoes();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientes);

        ViewPager2 viewPager = findViewById(R.id.viewpagerClientes);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);

        // ViewModelProviders.of(this) scopes the model to this activity. The same instance
        // survives configuration changes and is returned to any caller that asks with this
        // activity.
        final ClientesViewModel model = ViewModelProviders.of(this).get(ClientesViewModel.class);
        // The fields are static and overwritten on every creation, including after a rotation, so
        // they take the client the Dados tab shows (empty when the main menu opens this screen).
        DbHelper mydb = DbHelper.getInstance(this);
        String codigoCliente = mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes));
        model.salvaCodigo(this, codigoCliente, mydb.colaboradorPedido(codigoCliente));

        // attach must come after setAdapter, because the mediator reads the page count from the
        // adapter and ViewPager2 has no adapter before that.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Positions follow the same order as createFragment, so each label sits over its
                // matching page.
                switch (position) {
                    case 0:
                        tab.setText(R.string.clientesFragment_Dados);
                        break;
                    case 1:
                        tab.setText(R.string.clientesFragment_Pedidos);
                        break;
                    case 2:
                        tab.setText(R.string.clientesFragment_Titulos);
                        break;
                    case 3:
                        tab.setText(R.string.clientesFragment_Historico);
                        break;
                }
            }
        }).attach();

        ActionBar ab = getSupportActionBar();
        // getSupportActionBar returns null when the theme provides no action bar, so the up arrow
        // is only enabled when a bar exists.
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the version item is handled here. Every item still falls through to super, and its
        // result is what gets returned.
        if (item.getItemId() == R.id.versaoAtualSistema) {
            bf.montaAlertDialogNotasDeAtualizacao(this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Because this nested class is static, the adapter holds no hidden reference to the activity.
     * It receives the activity only through the constructor, for FragmentStateAdapter's fragment
     * manager and lifecycle.
     */
    private static class ViewPagerAdapter extends FragmentStateAdapter {
        public ViewPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int position) {

            switch (position) {
                case 0:
                    return new Cliente1DadosFragment();
                case 1:
                    return new Cliente2PedidosFragment();
                case 2:
                    return new Cliente2TitulosFragment();
                case 3:
                    return new Cliente3HistoricoFragment();
            }
            // Any position outside 0 to 3 falls back to the first page instead of returning null.
            return new Cliente1DadosFragment();
        }

        @Override
        public int getItemCount() {
            return NUM_PAGINAS;
        }
    }
}
