/*
 * INTERNO twin of moduloClientes Clientes: a three-page swipeable customer screen. A ViewPager2
 * supplies the ClienteInterno1Dados, ClienteInterno2Pedidos and ClienteInterno3Vencimento
 * fragments, and a TabLayoutMediator labels one tab for each page. The options menu has one item,
 * which opens the update-notes dialog from BancoDeFuncoes.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloClientesInterno;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

public class ClientesInterno extends AppCompatActivity {

    private static final int NUM_PAGINAS = 3;
    BancoDeFuncoes bf = new BancoDeFuncoes();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientes);

        ViewPager2 viewPager = findViewById(R.id.viewpagerClientes);
        viewPager.setAdapter(new ViewPagerAdapter(this));

        TabLayout tabLayout = findViewById(R.id.tabs);
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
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
                }
            }
        }).attach();

        ActionBar ab = getSupportActionBar();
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
        if (item.getItemId() == R.id.versaoAtualSistema) {
            bf.montaAlertDialogNotasDeAtualizacao(this);
        }
        return super.onOptionsItemSelected(item);
    }

    private static class ViewPagerAdapter extends FragmentStateAdapter {
        public ViewPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 1:
                    return new ClienteInterno2PedidosFragment();
                case 2:
                    return new ClienteInterno3VencimentoFragment();
            }
            return new ClienteInterno1DadosFragment();
        }

        @Override
        public int getItemCount() {
            return NUM_PAGINAS;
        }
    }
}
